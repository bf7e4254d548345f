/*
 * Polygon IShape described by a list of ShapeCoordinate points held in Path.
 */
package com.cyvotra.texasdps.trapwire.models.sar;

import java.util.List;

public class Polygon implements IShape
{
	public List<ShapeCoordinate> Path;
}
