package com.cyvotra.texasdps.trapwire.models.sar;

/**
 * A latitude/longitude pair held as boxed Doubles, so either can be null.
 */
public class ShapeCoordinate
{
	/// <summary>
	/// The latitude of this coordinate. Required - this field is required.
	/// </summary>
	public Double Latitude;
	/// <summary>
	/// The longitude of this coordinate. Required - this field is required.
	/// </summary>
	public Double Longitude;
}
