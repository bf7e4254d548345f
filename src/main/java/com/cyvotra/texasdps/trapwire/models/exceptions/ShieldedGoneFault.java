/*
 * Checked exception for HTTP 410; the no-argument form uses the default message, and the other
 * replaces it with the given text.
 */
package com.cyvotra.texasdps.trapwire.models.exceptions;

public class ShieldedGoneFault extends ShieldedException
{
	public static final int HTTP_STATUS_CODE = 410;
	public static final String MESSAGE = "The requested resource is no longer available.";

	public ShieldedGoneFault()
	{
		super(HTTP_STATUS_CODE, MESSAGE);
	}

	public ShieldedGoneFault(String innerMessage)
	{
		super(HTTP_STATUS_CODE, innerMessage);
	}
}
