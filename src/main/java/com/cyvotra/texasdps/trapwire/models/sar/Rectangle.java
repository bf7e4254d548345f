package com.cyvotra.texasdps.trapwire.models.sar;

/**
 * A search box given by two opposite corners; both are required.
 */
public class Rectangle implements IShape
{
	/// <summary>
	/// The northern, eastern boundary of the Rectangle. Required - this field is required.
	/// </summary>
	public ShapeCoordinate NorthEast;
	/// <summary>
	/// The southern, western boundary of the Rectangle. Required - this field is required.
	/// </summary>
	public ShapeCoordinate SouthWest;
}
