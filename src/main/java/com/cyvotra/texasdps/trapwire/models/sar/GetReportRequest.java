/*
 * Request naming one report by its UUID, with the API version fixed at 2.
 */
package com.cyvotra.texasdps.trapwire.models.sar;

import java.util.UUID;

public class GetReportRequest
{
	public final int ApiVersion = 2;
	public UUID ReportID;
}
