/*
 * Checked exception for HTTP 504; the no-argument form uses the default message, and the other
 * replaces it with the caller's own text.
 */
package com.cyvotra.texasdps.trapwire.models.exceptions;

public class ShieldedTimeoutException extends ShieldedException
{
	public static final int HTTP_STATUS_CODE = 504;
	public static final String MESSAGE = "Timed out waiting for a server to respond.";

	public ShieldedTimeoutException()
	{
		super(HTTP_STATUS_CODE, MESSAGE);
	}

	public ShieldedTimeoutException(String innerMessage)
	{
		super(HTTP_STATUS_CODE, innerMessage);
	}
}
