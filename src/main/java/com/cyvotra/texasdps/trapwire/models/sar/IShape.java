package com.cyvotra.texasdps.trapwire.models.sar;

/// <summary>
/// An interface representing a shape to be used in spatial searches.
/// </summary>
public interface IShape
{
}
