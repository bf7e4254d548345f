/*
 * Checked exception for HTTP 408; the no-argument form uses the default message, and the other
 * replaces it with the given text.
 */
package com.cyvotra.texasdps.trapwire.models.exceptions;

public class ShieldedAuthTimedOutFault extends ShieldedException
{
	public static final int HTTP_STATUS_CODE = 408;
	public static final String MESSAGE = "Request timed out.";

	public ShieldedAuthTimedOutFault()
	{
		super(HTTP_STATUS_CODE, MESSAGE);
	}

	public ShieldedAuthTimedOutFault(String innerMessage)
	{
		super(HTTP_STATUS_CODE, innerMessage);
	}
}
