/*
 * Request fields for fetching an attachment; ApiVersion is fixed at 1 and cannot be changed per
 * request.
 */
package com.cyvotra.texasdps.trapwire.models.attachment;

import java.util.List;
import java.util.UUID;

public class DownloadRequest
{
	public final int ApiVersion = 1;
	public UUID AttachmentID;
	public int Width;
	public int Height;
	public Boolean ReturnVideoSnapshot;

	public List<UUID> ActorIDs;
}
