package com.cyvotra.texasdps.trapwire.models.sar;

import com.cyvotra.texasdps.trapwire.enums.sar.ActivityCharacteristic;
import com.cyvotra.texasdps.trapwire.enums.sar.ReportType;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/// <summary>
/// A class containing query result fields.
/// </summary>
public class QueryResult
{
	/// <summary>
	/// The start time of the report that corresponds to the result.
	/// </summary>
	public Date StartTime;
	/// <summary>
	/// The reference number of the report that corresponds to the result.
	/// </summary>
	public int ReportRefNum;
	/// <summary>
	/// A list of activities associated with the result.
	/// <para></para>
	/// @see ActivityCharacteristic
	/// </summary>
	public List<ActivityCharacteristic> Activities;
	/// <summary>
	/// The impact location name of the report that corresponds to the result.
	/// </summary>
	public String SiteName;
	/// <summary>
	/// The reference number of the impact location that corresponds to the result.
	/// </summary>
	public int SiteRefNum;
	/// <summary>
	/// The report type of the report that corresponds to the result.
	/// @see ReportType
	/// </summary>
	public ReportType ReportType;
	/// <summary>
	/// The Report ID of the report that corresponds to the result.
	/// </summary>
	public UUID ReportID;
	/// <summary>
	/// The latitude of the report that corresponds to the result.
	/// </summary>
	public Double Latitude;
	/// <summary>
	/// The longitude of the report that corresponds to the result.
	/// <para></para>
	/// Minimum - the value assigned to this field must be greater than or equal to -180.
	/// <para></para>
	/// Maximum - the value assigned to this field must be less than or equal to 180.
	/// </summary>
	public Double Longitude;
	/// <summary>
	/// The address of the report that corresponds to the result.
	/// </summary>
	public String LocationAddress;
}
