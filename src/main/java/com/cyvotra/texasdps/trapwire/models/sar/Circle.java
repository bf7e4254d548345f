/*
 * Circular IShape defined by a center coordinate and a radius.
 */
package com.cyvotra.texasdps.trapwire.models.sar;

public class Circle implements IShape
{
	public ShapeCoordinate Center;
	public Double Radius;
}
