/*
 * Checked exception for HTTP 403; the no-argument form uses the default message, and the other
 * replaces it with the given text.
 */
package com.cyvotra.texasdps.trapwire.models.exceptions;

public class ShieldedAuthorizationFault extends ShieldedException
{
	public static final int HTTP_STATUS_CODE = 403;
	public static final String MESSAGE = "Forbidden.";

	public ShieldedAuthorizationFault()
	{
		super(HTTP_STATUS_CODE, MESSAGE);
	}

	public ShieldedAuthorizationFault(String innerMessage)
	{
		super(HTTP_STATUS_CODE, innerMessage);
	}
}
