package com.cyvotra.texasdps.trapwire.models.sar;

import com.cyvotra.texasdps.trapwire.enums.sar.PhoneNumberType;

/**
 * One phone number and its type. Both are required, and the number is at most 25 characters.
 */
public class SubmittedPhoneNumber
{
	/// <summary>
	/// The phone number. Required - this field is required
	/// <para></para>
	/// MaximumLength - this field has a maximum length of 25 characters.
	/// </summary>
	public String PhoneNumber;
	/// <summary>
	/// A value indicating the type of phone number.
	/// <para></para>
	/// Required - this field is required.
	/// <para></para>
	/// @see PhoneNumberType
	/// </summary>
	public PhoneNumberType Type;
}
