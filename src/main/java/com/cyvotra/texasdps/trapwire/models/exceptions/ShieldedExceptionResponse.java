/*
 * Error payload fields for status code, class name and message, with a toString that prints each
 * field and quotes the two strings.
 */
package com.cyvotra.texasdps.trapwire.models.exceptions;

public class ShieldedExceptionResponse
{
	public int HttpStatusCode;
	public String Class;
	public String Message;

	@Override
	public String toString()
	{
		return "ShieldedExceptionResponse{" +
				"HttpStatusCode=" + HttpStatusCode +
				", Class='" + Class + '\'' +
				", Message='" + Message + '\'' +
				'}';
	}
}
