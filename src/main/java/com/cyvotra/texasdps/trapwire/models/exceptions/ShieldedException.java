/*
 * Abstract checked exception base that pairs a message with an HTTP status code supplied by each
 * subclass.
 */
package com.cyvotra.texasdps.trapwire.models.exceptions;

public abstract class ShieldedException extends Exception
{
	public final int HttpStatusCode;

	@SuppressWarnings("SameParameterValue")
	public ShieldedException(int HttpStatusCode, String Message)
	{
		super(Message);
		this.HttpStatusCode = HttpStatusCode;
	}
}
