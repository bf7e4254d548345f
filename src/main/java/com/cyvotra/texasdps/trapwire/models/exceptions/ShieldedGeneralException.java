/*
 * Checked exception for HTTP 500; the no-argument form uses the default message, and the other
 * replaces it with the given text.
 */
package com.cyvotra.texasdps.trapwire.models.exceptions;

public class ShieldedGeneralException extends ShieldedException
{
	public static final int HTTP_STATUS_CODE = 500;
	public static final String MESSAGE = "An internal error has occurred.";

	public ShieldedGeneralException()
	{
		super(HTTP_STATUS_CODE, MESSAGE);
	}

	public ShieldedGeneralException(String innerMessage)
	{
		super(HTTP_STATUS_CODE, innerMessage);
	}
}
