/*
 * Checked exception for HTTP 422 that keeps the list of validation failures and builds its message
 * text from that list before storing it.
 */
package com.cyvotra.texasdps.trapwire.models.exceptions;

import java.util.ArrayList;

@SuppressWarnings("CanBeFinal")
public class ShieldedValidationFault extends ShieldedException
{
	public static final int HTTP_STATUS_CODE = 422;
	public static final String MESSAGE = "The data submitted is invalid.";

	public ArrayList<ShieldedValidationFailure> Failures;

	public ShieldedValidationFault(ArrayList<ShieldedValidationFailure> failures)
	{
		// BuildMessage runs before the field is set because super must be called first, so it is
		// static and reads only the argument.
		super(HTTP_STATUS_CODE, BuildMessage(failures));
		Failures = failures;
	}

	private static String BuildMessage(ArrayList<ShieldedValidationFailure> failures)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(MESSAGE);
		sb.append("\r\n");

		// A null list yields only the default message followed by a line break.
		if (failures == null)
			return sb.toString();

		for (ShieldedValidationFailure fail : failures)
		{
			// Each failure adds a tab-indented block: its message, then Property and Attempted
			// Value lines indented further, each ending in CRLF.
			sb.append(String.format("\t%s\r\n\t\tProperty: %s\r\n\t\tAttempted Value: %s\r\n", fail.ErrorMessage, fail.PropertyName, fail.AttemptedValue));
		}

		return sb.toString();
	}

	@Override
	public String toString()
	{
		return "ShieldedValidationFault{" +
				"Failures=" + Failures +
				'}';
	}
}
