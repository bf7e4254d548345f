/*
 * Checked exception for HTTP 401; the no-argument form uses the default message, and the other
 * replaces it with the given text.
 */
package com.cyvotra.texasdps.trapwire.models.exceptions;

public class ShieldedAuthenticationFault extends ShieldedException
{
	public static final int HTTP_STATUS_CODE = 401;
	public static final String MESSAGE = "Not authorized.";

	public ShieldedAuthenticationFault()
	{
		super(HTTP_STATUS_CODE, MESSAGE);
	}

	public ShieldedAuthenticationFault(String innerMessage)
	{
		super(HTTP_STATUS_CODE, innerMessage);
	}
}
