package com.cyvotra.texasdps.trapwire.models.sar;

import com.cyvotra.texasdps.trapwire.enums.sar.InternalReportStatus;

/// <summary>
/// A class used to submit Law Enforcement Reports.
/// </summary>
public class SubmittedLawEnforcementReport extends SubmittedReportBase
{
	/// <summary>
	/// A value that specifies the current state of the report. 
	/// When making a submission, use Submitted or Saved. 
	/// </summary>
	public InternalReportStatus InternalReportStatus;
	/// <summary>
	/// A ReportingAgency-specific internal case or reference number. 
	/// Null or empty values will be ignored. 
	/// <para></para>
	/// MaximumLength - this field has a maximum length of 100 characters.
	/// </summary>
	public String InternalRefNum;
}
