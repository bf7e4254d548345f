package com.cyvotra.texasdps.trapwire.models.sar;

/// <summary>
/// A request corresponding to a Query Reports API call.
/// </summary>
public class QueryReportsRequest
{
	/// <summary>
	/// The API version associated with the request. Required - this field is required.
	/// <para></para>
	/// RegularExpression - the value assigned to this field must be of the format ^(\d)+$.
	/// </summary>
	public final int ApiVersion = 2;
	/// <summary>
	/// A reference to keyword search filter settings.
	/// </summary>
	public KeywordQueryCriteria KeywordCriteria;
	/// <summary>
	/// A reference to settings involving the reporting agency.
	/// </summary>
	public ReportQueryCriteria ReportCriteria;
	/// <summary>
	/// A reference to person settings to use to filter results.
	/// </summary>
	public PersonQueryCriteria PersonCriteria;
	/// <summary>
	/// A reference to shape settings to use to filter results.
	/// </summary>
	public ShapeQueryCriteria ShapeCriteria;
	/// <summary>
	/// A reference to vehicle settings to use to filter results.
	/// </summary>
	public VehicleQueryCriteria VehicleCriteria;
	/// <summary>
	/// A reference to supplemental traditional search filter settings, used to exclude community reports.
	/// </summary>
	public SupplementalQueryCriteria SupplementalCriteria;
}
