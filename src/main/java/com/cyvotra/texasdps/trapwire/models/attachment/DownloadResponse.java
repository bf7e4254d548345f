/*
 * Response for an attachment download, checked against API version 1.
 */
package com.cyvotra.texasdps.trapwire.models.attachment;

import com.cyvotra.texasdps.trapwire.models.ApiVersionResponse;

public class DownloadResponse extends ApiVersionResponse
{
	protected DownloadResponse()
	{
		super(1);
	}
}
