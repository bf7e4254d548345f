/*
 * Result of an authentication request, expected at API version 2, giving a result code and a token
 * string.
 */
package com.cyvotra.texasdps.trapwire.models.auth;

import com.cyvotra.texasdps.trapwire.enums.auth.AuthenticationResultCode;
import com.cyvotra.texasdps.trapwire.models.ApiVersionResponse;

@SuppressWarnings("unused")
public class AuthenticateResponse extends ApiVersionResponse
{
	public AuthenticationResultCode ResultCode;
	public String AuthToken;

	protected AuthenticateResponse()
	{
		super(2);
	}
}
