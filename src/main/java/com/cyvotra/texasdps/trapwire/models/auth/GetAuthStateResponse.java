/*
 * Reports the current authentication state as a result code, checked against API version 2 by
 * validateApiVersion.
 */
package com.cyvotra.texasdps.trapwire.models.auth;

import com.cyvotra.texasdps.trapwire.enums.auth.AuthenticationResultCode;
import com.cyvotra.texasdps.trapwire.models.ApiVersionResponse;

public class GetAuthStateResponse extends ApiVersionResponse
{
	public AuthenticationResultCode AuthState;

	protected GetAuthStateResponse()
	{
		super(2);
	}
}
