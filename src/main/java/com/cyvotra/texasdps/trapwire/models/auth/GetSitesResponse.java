/*
 * Wraps the list of Site entries returned, expected at API version 2.
 */
package com.cyvotra.texasdps.trapwire.models.auth;

import com.cyvotra.texasdps.trapwire.models.ApiVersionResponse;

import java.util.List;

public class GetSitesResponse extends ApiVersionResponse
{
	public List<Site> Sites;

	protected GetSitesResponse()
	{
		super(2);
	}
}
