/*
 * Wraps one SubmittedActivityReport for submission, with the API version fixed at 2.
 */
package com.cyvotra.texasdps.trapwire.models.sar;

public class SubmitActivityReportRequest
{
	public final int ApiVersion = 2;
	public SubmittedActivityReport Report;
}
