/*
 * Activity report made of the shared SubmittedReportBase fields plus a list of SubmittedActivity
 * entries.
 */
package com.cyvotra.texasdps.trapwire.models.sar;

import java.util.List;

public class SubmittedActivityReport extends SubmittedReportBase
{
	public List<SubmittedActivity> Activities;
}
