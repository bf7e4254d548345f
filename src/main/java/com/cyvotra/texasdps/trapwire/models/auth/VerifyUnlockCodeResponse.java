/*
 * Outcome of verifying an unlock code, as an unlock result code expected at API version 2.
 */
package com.cyvotra.texasdps.trapwire.models.auth;

import com.cyvotra.texasdps.trapwire.enums.auth.UnlockResultCode;
import com.cyvotra.texasdps.trapwire.models.ApiVersionResponse;

public class VerifyUnlockCodeResponse extends ApiVersionResponse
{
	public UnlockResultCode ResultCode;

	protected VerifyUnlockCodeResponse()
	{
		super(2);
	}
}
