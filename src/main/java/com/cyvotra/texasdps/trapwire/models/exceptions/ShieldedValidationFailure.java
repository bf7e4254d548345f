/*
 * One validation error holding the property, its message and the rejected value; toString prints
 * the value through its own toString, or null.
 */
package com.cyvotra.texasdps.trapwire.models.exceptions;

@SuppressWarnings("CanBeFinal")
public class ShieldedValidationFailure
{
	public String PropertyName;
	public String ErrorMessage;
	public Object AttemptedValue;

	@Override
	public String toString()
	{
		return "ShieldedValidationFailure{" +
				"PropertyName='" + PropertyName + '\'' +
				", ErrorMessage='" + ErrorMessage + '\'' +
				", AttemptedValue=" + AttemptedValue +
				'}';
	}
}
