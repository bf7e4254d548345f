package com.cyvotra.texasdps.trapwire.models.sar;

import com.cyvotra.texasdps.trapwire.enums.sar.AddressState;
import com.cyvotra.texasdps.trapwire.enums.sar.Suspiciousness;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Fields shared by activity, community and law enforcement report submissions; abstract, so only
 * those subclasses are sent. Every field here is a reference type, so an unset field is null, and
 * the notes say null is ignored for most of them. WasConcealed is a Boolean, so null is distinct
 * from false. Suspiciousness falls back to Suspicious when left unset. Length limits are only
 * noted, not checked here; for example, a ten-digit zip exceeds the 9-character limit. Persons
 * hold SubmittedPersonPrint entries whose int height, weight and age default to 0 rather than
 * null.
 */
public abstract class SubmittedReportBase
{
	/// <summary>
	/// The name of the Individual who reported the suspicious activity. Null or empty values will be ignored.
	/// </summary>
	public String ReportingPersonName;
	/// <summary>
	/// A value providing the reporting Individual's contact telephone number. Null or empty values will be ignored.
	/// <para></para>
	/// MaximumLength - this field has a maximum length of 20 characters.
	/// </summary>
	public String ReportingPersonTelephone;
	/// <summary>
	/// The email address of the reporting Individual. Null or empty values will be ignored.
	/// <para></para>
	/// MaximumLength - this field has a maximum length of 255 characters.
	/// </summary>
	public String ReportingPersonEmail;
	/// <summary>
	/// The organization of the reporting Individual. Null or empty values will be ignored.
	/// <para></para>
	/// MaximumLength - this field has a maximum length of 50 characters.
	/// </summary>
	public String ReportingPersonAgency;
	/// <summary>
	/// The badge number (ReportingAgency-specific reference number) of the reporting Individual. Null or empty values will be ignored.
	/// <para></para>
	/// MaximumLength - this field has a maximum length of 50 characters.
	/// </summary>
	public String ReportingPersonBadgeNumber;
	/// <summary>
	/// The street address of the reporting Individual's location. Null or empty values will be ignored.
	/// <para></para>
	/// MaximumLength - this field has a maximum length of 100 characters.
	/// </summary>
	public String ReportingPersonStreetAddress;
	/// <summary>
	/// The zip code of the reporting Individual's location. Null or empty values will be ignored.
	/// <para></para>
	/// MaximumLength - this field has a maximum length of 9 characters.
	/// </summary>
	public String ReportingPersonZip;
	/// <summary>
	/// The city of the reporting Individual's location. Null or empty values will be ignored.
	/// <para></para>
	/// MaximumLength - this field has a maximum length of 100 characters.
	/// </summary>
	public String ReportingPersonCity;
	/// <summary>
	/// The state of the reporting Individual's location. Null values will be ignored.
	/// <para></para>
	/// @see AddressState
	/// </summary>
	public AddressState ReportingPersonState;
	/// <summary>
	/// A value indicating the level of suspiciousness that the ReportingAgency associates with the reported activity. The default value is Suspicious.
	/// <para></para>
	/// @see Suspiciousness
	/// </summary>
	public Suspiciousness Suspiciousness;
	/// <summary>
	/// A value indicating that the concealment of the individual's identity was attempted.
	/// </summary>
	public Boolean WasConcealed;
	/// <summary>
	/// The address of record from where the report was made. Null or empty values will be ignored.
	/// <para></para>
	/// MaximumLength - this field has a maximum length of 255 characters.
	/// </summary>
	public String LocationAddress;
	/// <summary>
	/// The latitude of the location from where the report was made. Null or empty values will be ignored.
	/// </summary>
	public Double Latitude;
	/// <summary>
	/// The longitude of the location from where the report was made. Null or empty values will be ignored.
	/// </summary>
	public Double Longitude;
	/// <summary>
	/// The impact location of the activity. Null values will be ignored.
	/// </summary>
	public UUID SiteID;
	/// <summary>
	/// The beginning time of the activity. Null values will be ignored.
	/// </summary>
	public Date StartTime;
	/// <summary>
	/// A list of vehicles involved in the activity. Null values will be ignored.
	/// <para></para>
	/// @see SubmittedVehiclePrint
	/// </summary>
	public List<SubmittedVehiclePrint> Vehicles;
	/// <summary>
	/// A list of persons involved in the activity. Null values will be ignored.
	/// <para></para>
	/// @see SubmittedPersonPrint
	/// </summary>
	public List<SubmittedPersonPrint> Persons;

	/// <summary>
	/// A narrative description of the reported event. Null or empty value will be ignored.
	/// </summary>
	public String Narrative;
	/// <summary>
	/// A list of attachment IDs for attachments related to the report. Null values will be ignored. 
	/// </summary>
	public List<UUID> Attachments;
}
