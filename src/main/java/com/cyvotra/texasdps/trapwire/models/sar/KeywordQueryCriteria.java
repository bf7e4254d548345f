package com.cyvotra.texasdps.trapwire.models.sar;

/// <summary>
/// A class containing keyword criteria to query reports.
/// </summary>
public class KeywordQueryCriteria
{
	/// <summary>
	/// If true, reports will only be searched for keywords in the narrative. The default value is false.
	/// </summary>
	public Boolean OnlySearchForKeywordsInNarrative;
	/// <summary>
	/// If true, reports must contain all query terms. The default value is true.
	/// </summary>
	public Boolean RequireAllKeywords;
	/// <summary>
	/// The search terms to filter reports by.
	/// <para></para>
	/// Required - this field is required.
	/// <para></para>
	/// MinimumLength - this field has a minimum length of 3 characters.
	/// <para></para>
	/// MaximumLength - this field has a maximum length of 100 characters.
	/// </summary>
	public String Keywords;
}
