package com.cyvotra.texasdps.trapwire.models.sar;

import java.util.UUID;

/**
 * Marks a rectangular region of an image attachment in pixels, origin at the top left. A tag from
 * (10,20) to (110,70) covers 100 by 50 pixels. The int fields default to 0, so an unset tag is a
 * zero-size box at the origin.
 */
public class SubmittedAttachmentTag
{
	/// <summary>
	/// The system provided reference to this attachment. Required - this field is required.
	/// </summary>
	public UUID AttachmentID;
	/// <summary>
	/// The X coordinate of the upper left point of the tag in pixels with respect to the image.
	/// The origin is the upper left hand corner of the image, with values increasing down and to the right.
	/// <para></para>
	/// Minimum - the value assigned to this field must be greater than or equal to 0.
	/// </summary>
	public int TagUpperLeftX;
	/// <summary>
	/// The Y coordinate of the upper left point of the tag.
	/// <para></para>
	/// Minimum - the value assigned to this field must be greater than or equal to 0.
	/// </summary>
	public int TagUpperLeftY;
	/// <summary>
	/// The X coordinate of the lower right point of the tag.
	/// <para></para>
	/// Minimum - the value assigned to this field must be greater than or equal to 0.
	/// </summary>
	public int TagLowerRightX;
	/// <summary>
	/// The Y coordinate of the lower right point of the tag.
	/// <para></para>
	/// Minimum - the value assigned to this field must be greater than or equal to 0.
	/// </summary>
	public int TagLowerRightY;
}
