package com.cyvotra.texasdps.trapwire.models.sar;

/// <summary>
/// A class containing criteria to match vehicles.
/// </summary>
public class VehicleQueryCriteria
{
}
