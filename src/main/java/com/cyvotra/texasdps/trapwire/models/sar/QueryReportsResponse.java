package com.cyvotra.texasdps.trapwire.models.sar;

import com.cyvotra.texasdps.trapwire.models.ApiVersionResponse;

import java.util.List;

/// <summary>
/// A response corresponding to a Query Reports API call.
/// </summary>
public class QueryReportsResponse extends ApiVersionResponse
{
	/// <summary>
	/// A list of query results.
	/// </summary>
	public List<QueryResult> Results;

	/**
	 * Passes version 2 to the base, matching QueryReportsRequest's final ApiVersion of 2.
	 */
	protected QueryReportsResponse()
	{
		super(2);
	}
}
