/*
 * Credentials and application key sent to authenticate, always tagged with API version 2.
 */
package com.cyvotra.texasdps.trapwire.models.auth;

public class AuthenticateRequest
{
	public final int ApiVersion = 2;
	public String Username;
	public String Password;
	public String ApplicationKey;

	public AuthenticateRequest() { }
}
