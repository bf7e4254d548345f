package com.cyvotra.texasdps.trapwire.models.sar;

/// <summary>
/// A class containing supplemental traditional search criteria, used to exclude community reports.
/// </summary>
public class SupplementalQueryCriteria
{
}
