package com.cyvotra.texasdps.trapwire.models.sar;

/// <summary>
/// A class to filter reports by shape.
/// </summary>
public class ShapeQueryCriteria
{
	/// <summary>
	/// A shape to match reports by. Only <see cref="Rectangle"/>, <see cref="Circle"/>,
	/// and <see cref="Polygon"/> are valid.
	/// <para></para>
	/// @see Rectangle
	/// <para></para>
	/// @see Circle
	/// <para></para>
	/// @see Polygon
	/// </summary>
	public IShape Shape;
}
