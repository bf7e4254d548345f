/*
 * Response to a report fetch; the protected constructor passes API version 2 to
 * ApiVersionResponse.
 */
package com.cyvotra.texasdps.trapwire.models.sar;

import com.cyvotra.texasdps.trapwire.models.ApiVersionResponse;

public class GetReportResponse extends ApiVersionResponse
{
	protected GetReportResponse()
	{
		super(2);
	}
}
