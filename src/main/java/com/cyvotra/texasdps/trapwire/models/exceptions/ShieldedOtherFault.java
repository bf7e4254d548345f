/*
 * Checked exception for HTTP 400; the no-argument form uses the default message, and the other
 * replaces it with the given text.
 */
package com.cyvotra.texasdps.trapwire.models.exceptions;

public class ShieldedOtherFault extends ShieldedException
{
	public static final int HTTP_STATUS_CODE = 400;
	public static final String MESSAGE = "The data submitted could not be processed.";

	public ShieldedOtherFault()
	{
		super(HTTP_STATUS_CODE, MESSAGE);
	}

	public ShieldedOtherFault(String innerMessage)
	{
		super(HTTP_STATUS_CODE, innerMessage);
	}
}
