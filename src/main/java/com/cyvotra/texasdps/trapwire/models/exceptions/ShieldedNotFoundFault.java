/*
 * Checked exception for HTTP 404; the no-argument form uses the default message, and the other
 * replaces it with the given text.
 */
package com.cyvotra.texasdps.trapwire.models.exceptions;

public class ShieldedNotFoundFault extends ShieldedException
{
	public static final int HTTP_STATUS_CODE = 404;
	public static final String MESSAGE = "The requested resource could not be found.";

	public ShieldedNotFoundFault()
	{
		super(HTTP_STATUS_CODE, MESSAGE);
	}

	public ShieldedNotFoundFault(String innerMessage)
	{
		super(HTTP_STATUS_CODE, innerMessage);
	}
}
