package com.cyvotra.texasdps.trapwire.models.sar;

import com.cyvotra.texasdps.trapwire.enums.sar.AddressCountry;
import com.cyvotra.texasdps.trapwire.enums.sar.AddressState;
import com.cyvotra.texasdps.trapwire.enums.sar.Build;
import com.cyvotra.texasdps.trapwire.enums.sar.EyeColor;
import com.cyvotra.texasdps.trapwire.enums.sar.FacialHair;
import com.cyvotra.texasdps.trapwire.enums.sar.Gender;
import com.cyvotra.texasdps.trapwire.enums.sar.Glasses;
import com.cyvotra.texasdps.trapwire.enums.sar.HairColor;
import com.cyvotra.texasdps.trapwire.enums.sar.Race;
import com.cyvotra.texasdps.trapwire.enums.sar.SkinTone;

import java.util.List;

/// <summary>
/// A class containing criteria to match persons.
/// </summary>
public class PersonQueryCriteria
{
	/// <summary>
	/// A list of ages. Null values will be ignored.
	/// </summary>
	public List<Integer> AgeInYears;
	/// <summary>
	/// A list of heights. Null values will be ignored.
	/// </summary>
	public List<Integer> HeightInInches;
	/// <summary>
	/// A list of weights. Null values will be ignored.
	/// </summary>
	public List<Integer> WeightInPounds;
	/// <summary>
	/// A list of genders to match persons against. Null values will be ignored.
	/// <para></para>
	/// @see Gender
	/// </summary>
	public List<Gender> Gender;
	/// <summary>
	/// A list of builds to match persons against. Null values will be ignored.
	/// <para></para>
	/// @see Build
	/// </summary>
	public List<Build> Build;
	/// <summary>
	/// A list of eye colors to match persons against. Null values will be ignored.
	/// <para></para>
	/// @see EyeColor
	/// </summary>
	public List<EyeColor> EyeColor;
	/// <summary>
	/// A list of races to match persons against. Null values will be ignored.
	/// <para></para>
	/// @see Race
	/// </summary>
	public List<Race> Race;
	/// <summary>
	/// A list of facial hair characteristics to match persons against. Null values will be ignored.
	/// <para></para>
	/// @see FacialHair
	/// </summary>
	public List<FacialHair> FacialHair;
	/// <summary>
	/// A list of facial hair colors to match persons against. Null values will be ignored.
	/// <para></para>
	/// @see HairColor
	/// </summary>
	public List<HairColor> FacialHairColor;
	/// <summary>
	/// A list of primary hair colors to match persons against. Null values will be ignored.
	/// <para></para>
	/// @see HairColor
	/// </summary>
	public List<HairColor> PrimaryHairColor;
	/// <summary>
	/// A list of secondary hair colors to match persons against. Null values will be ignored.
	/// <para></para>
	/// @see HairColor
	/// </summary>
	public List<HairColor> SecondaryHairColor;
	/// <summary>
	/// A list of skin tones to match persons against. Null values will be ignored.
	/// <para></para>
	/// @see SkinTone
	/// </summary>
	public List<SkinTone> SkinTone;
	/// <summary>
	/// A list of glasses characteristics to match persons against. Null values will be ignored.
	/// <para></para>
	/// @see Glasses
	/// </summary>
	public List<Glasses> Glasses;
	/// <summary>
	/// A list of countries of residence to match persons against. Null values will be ignored.
	/// <para></para>
	/// @see AddressCountry
	/// </summary>
	public List<AddressCountry> Country;
	/// <summary>
	/// A list of US states of residence. Null or empty values will be ignored.
	/// <para></para>
	/// @see AddressState
	/// </summary>
	public List<AddressState> State;
	/// <summary>
	/// A city of residence. Null or empty values will be ignored.
	/// <para></para>
	/// MaximumLength - this field has a maximum length of 100 characters.
	/// </summary>
	public String City;
	/// <summary>
	/// A postal code of residence. Null or empty values will be ignored.
	/// <para></para>
	/// MaximumLength - this field has a maximum length of 9 characters.
	/// </summary>
	public String Zip;
	/// <summary>
	/// A street address of residence. Null or empty values will be ignored.
	/// <para></para>
	/// MaximumLength - this field has a maximum length of 100 characters.
	/// </summary>
	public String StreetAddress;
	/// <summary>
	/// A first name to match to. Null or empty values will be ignored.
	/// <para></para>
	/// MaximumLength - this field has a maximum length of 75 characters.
	/// </summary>
	public String FirstName;
	/// <summary>
	/// A middle name to match to. Null or empty values will be ignored.
	/// <para></para>
	/// MaximumLength - this field has a maximum length of 75 characters.
	/// </summary>
	public String MiddleName;
	/// <summary>
	/// A last name to match to. Null or empty values will be ignored.
	/// <para></para>
	/// MaximumLength - this field has a maximum length of 75 characters.
	/// </summary>
	public String LastName;
	/// <summary>
	/// A nickname to match to. Null or empty values will be ignored.
	/// <para></para>
	/// MaximumLength - this field has a maximum length of 75 characters.
	/// </summary>
	public String Nickname;
	/// <summary>
	/// A social security number to match to. Null or empty values will be ignored.
	/// <para></para>
	/// MaximumLength - this field has a maximum length of 9 characters.
	/// </summary>
	public String SSN;
	/// <summary>
	/// A driver's license number to match to. Null or empty values will be ignored.
	/// <para></para>
	/// MaximumLength - this field has a maximum length of 50 characters.
	/// </summary>
	public String DriversLicense;
	/// <summary>
	/// A phone number to match to. Null or empty values will be ignored.
	/// <para></para>
	/// MaximumLength - this field has a maximum length of 25 characters.
	/// </summary>
	public String PhoneNumber;
	/// <summary>
	/// Alternate reference numbers to match to. Null or empty values will be ignored.
	/// <para></para>
	/// MaximumLength - this field has a maximum length of 100 characters.
	/// </summary>
	public String OtherReferenceNumbers;
}
