package com.cyvotra.texasdps.trapwire.models.sar;

import com.cyvotra.texasdps.trapwire.enums.sar.ActivityCharacteristic;
import com.cyvotra.texasdps.trapwire.enums.sar.DayOfWeek;
import com.cyvotra.texasdps.trapwire.enums.sar.NumericComparison;
import com.cyvotra.texasdps.trapwire.enums.sar.ReportOrigin;
import com.cyvotra.texasdps.trapwire.enums.sar.ReportType;
import com.cyvotra.texasdps.trapwire.enums.sar.Sector;
import com.cyvotra.texasdps.trapwire.enums.sar.Suspiciousness;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/// <summary>
/// A class containing filter criteria to query reports
/// </summary>
public class ReportQueryCriteria
{
    /// <summary>
    /// The start date and time to filter reports by. Null values will be ignored.
    /// </summary>
    public Date StartDate;
    /// <summary>
    /// The end date and time to filter reports by. Null values will be ignored.
    /// </summary>
    public Date EndDate;
    /// <summary>
    /// A value indicating whether reports must contain all selected network values. The default value is true.
    /// </summary>
    public Boolean RequireAllNetworks;
    /// <summary>
    /// A list of networks to filter reports by. Empty GUID values will be ignored.
    /// </summary>
    public List<UUID> Networks;
    /// <summary>
    /// A list of report types to filter reports by. Null values will be ignored.
    /// <para></para>
    /// @see ReportType
    /// </summary>
    public List<ReportType> ReportType;
    /// <summary>
    /// A list of sites IDs to filter reports by. Empty GUID values will be ignored.
    /// </summary>
    public List<UUID> Sites;
    /// <summary>
    /// The name of the creator to filter reports by. Null or empty values will be ignored.
    /// </summary>
    public String CreatedBy;
    /// <summary>
    /// The name of the reporting user to filter reports by. Null or empty values will be ignored.
    /// <para></para>
    /// MaximumLength - this field has a maximum length of 100 characters.
    /// </summary>
    public String ReportingPersonName;
    /// <summary>
    /// The organization to filter reports by. Null or empty values will be ignored.
    /// <para></para>
    /// MaximumLength - this field has a maximum length of 50 characters.
    /// </summary>
    public String Organization;
    /// <summary>
    /// A list of levels of individual suspicion to filter reports by. Null values will be ignored.
    /// <para></para>
    /// @see Suspiciousness
    /// </summary>
    public List<Suspiciousness> LevelOfSuspicion;
    /// <summary>
    /// A value indicating whether reports must contain all selected sectors values. The default value
    /// is true.
    /// </summary>
    public Boolean RequireAllSectors;
    /// <summary>
    /// A list of sectors to filter reports by. Null values will be ignored.
    /// </summary>
    public List<Sector> Sectors;
    /// <summary>
    /// A list of surveillance/suspicious activities to filter reports by. Null values will be ignored.
    /// <para></para>
    /// @see ActivityCharacteristic
    /// </summary>
    public List<ActivityCharacteristic> SurveillanceActivities;
    /// <summary>
    /// A value indicating whether reports must contain all selected surveillance activities values. The
    /// default value is false.
    /// </summary>
    public Boolean RequireAllSurveillanceActivities;
    /// <summary>
    /// A list of NIBRS activities to filter reports by. Null values will be ignored.
    /// <para></para>
    /// @see ActivityCharacteristic
    /// </summary>
    public List<ActivityCharacteristic> NibrsActivities;
    /// <summary>
    /// A value indicating whether reports must contain all selected NIBRS activities values. The default
    /// value is false.
    /// </summary>
    public Boolean RequireAllNibrsActivities;
    /// <summary>
    /// A list of logistical activities to filter reports by. Null values will be ignored.
    /// <para></para>
    /// @see ActivityCharacteristic
    /// </summary>
    public List<ActivityCharacteristic> LogisticalActivities;
    /// <summary>
    /// A value indicating whether reports must contain all selected logistical activities values. The
    /// default value is false.
    /// </summary>
    public Boolean RequireAllLogisticalActivities;
    /// <summary>
    /// A numeric comparison for number of persons matched with the reports.
    /// Null values will be ignored.
    /// <para></para>
    /// @see NumericComparison
    /// </summary>
    public NumericComparison NumberOfPersonsComparison;
    /// <summary>
    /// A value to filter reports by number of persons attached to the reports. Null values
    /// will be ignored.
    /// </summary>
    public Integer NumberOfPersons;
    /// <summary>
    /// A numeric comparison for number of vehicles matched with the reports.
    /// Null values will be ignored.
    /// <para></para>
    /// @see NumericComparison
    /// </summary>
    public NumericComparison NumberOfVehiclesComparison;
    /// <summary>
    /// A value to filter reports by number of vehicles attached to the reports. Null values
    /// will be ignored.
    /// </summary>
    public Integer NumberOfVehicles;
    /// <summary>
    /// A list of days of the week used to filter reports by the day in which they occurred.
    /// Null values will be ignored.
    /// <para></para>
    /// @see DayOfWeek
    /// </summary>
    public List<DayOfWeek> DayOfWeek;
    /// <summary>
    /// A value to filter reports which occurred starting at a specific hour of the day.
    /// Null values (and values less than 0 or greater than 24) will be ignored.
    /// </summary>
    public Integer TimeOfDayStart;
    /// <summary>
    /// A value to filter reports which occurred ending at a specific hour of the day.
    /// Null values (and values less than 0 or greater than 24) will be ignored.
    /// </summary>
    public Integer TimeOfDayEnd;
    /// <summary>
    /// A list of origins of the report. Null values will be ignored.
    /// <para></para>
    /// @see ReportOrigin
    /// </summary>
    public List<ReportOrigin> ReportOrigin;
    /// <summary>
    /// A list of network sites to filter reports by. Empty GUID values will be ignored.
    /// </summary>
    public List<UUID> NetworkSites;
    /// <summary>
    /// Whether reports should be filtered to include or exclude sites. The default value is false.
    /// </summary>
    public Boolean ExcludeSites;
    /// <summary>
    /// Whether reports must have a narrative or not. Null values will be ignored.
    /// </summary>
    public Boolean HasNarrative;
    /// <summary>
    /// Whether reports must have an attachment. Null values will be ignored.
    /// </summary>
    public Boolean HasAttachments;
    /// <summary>
    /// Whether reports must be related to insider threats. Null values will be ignored.
    /// </summary>
    public Boolean HasInsiderThreat;
}
