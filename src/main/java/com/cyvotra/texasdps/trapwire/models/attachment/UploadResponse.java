/*
 * Plain fields returned for an uploaded attachment; unlike the other responses it carries no API
 * version to validate.
 */
package com.cyvotra.texasdps.trapwire.models.attachment;

import com.cyvotra.texasdps.trapwire.enums.sar.AttachmentType;

import java.util.UUID;

public class UploadResponse
{
	public UUID AttachmentID;
	public int StatusCode;
	public int Width;
	public int Height;
	public String Mimetype;
	public String Filename;
	public AttachmentType AttachmentType;
	public Boolean HasPii;
}
