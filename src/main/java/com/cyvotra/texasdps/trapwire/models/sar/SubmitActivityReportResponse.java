/*
 * Result of an activity report submission: the report UUID plus Integer-keyed UUID maps for
 * persons and vehicles; the constructor passes API version 2.
 */
package com.cyvotra.texasdps.trapwire.models.sar;

import com.cyvotra.texasdps.trapwire.models.ApiVersionResponse;

import java.util.Map;
import java.util.UUID;

public class SubmitActivityReportResponse extends ApiVersionResponse
{
	public UUID ReportID;
	public Map<Integer, UUID> PersonIDs;
	public Map<Integer, UUID> VehicleIDs;

	protected SubmitActivityReportResponse()
	{
		super(2);
	}
}
