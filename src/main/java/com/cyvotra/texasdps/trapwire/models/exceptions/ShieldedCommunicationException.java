/*
 * Checked exception for HTTP 503; the no-argument form uses the default message, and the other
 * replaces it with the caller's text.
 */
package com.cyvotra.texasdps.trapwire.models.exceptions;

public class ShieldedCommunicationException extends ShieldedException
{
	public static final int HTTP_STATUS_CODE = 503;
	public static final String MESSAGE = "A server is currently unavailable to process the request.";

	public ShieldedCommunicationException()
	{
		super(HTTP_STATUS_CODE, MESSAGE);
	}

	public ShieldedCommunicationException(String innerMessage)
	{
		super(HTTP_STATUS_CODE, innerMessage);
	}
}
