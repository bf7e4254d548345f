/*
 * Error payload that adds a list of validation failures to the base fields; toString prints each
 * failure on its own line.
 */
package com.cyvotra.texasdps.trapwire.models.exceptions;

import java.util.ArrayList;

@SuppressWarnings("CanBeFinal")
public class ShieldedValidationFaultResponse extends ShieldedExceptionResponse
{
	public ArrayList<ShieldedValidationFailure> ValidationFaults;

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("ShieldedValidationFaultResponse{");
		sb.append("ValidationFaults=\n");
		// Prints null instead when the list is absent; the inherited status code, class and
		// message are left out of this output.
		if (ValidationFaults != null)
		{
			for (ShieldedValidationFailure fault : ValidationFaults)
				sb.append(fault.toString() + "\n");
		}
		else sb.append("null");

		sb.append("}");

		return sb.toString();
	}
}
