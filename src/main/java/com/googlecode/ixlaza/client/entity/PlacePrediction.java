/*
 * Holds one autocomplete prediction: description, id and reference are set through setters, while
 * terms, matched substrings and types live in collections created with the object. Their getters
 * return the collections themselves, so callers fill and read them in place.
 */
package com.googlecode.ixlaza.client.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One autocomplete prediction. The terms map goes from each term's text to its offset in the
 * description.
 */
public class PlacePrediction {

	/**
	 * Keyed by the term's text, so a term that appears twice in the description keeps a single
	 * entry, with the offset put last.
	 */
	private final Map<String, Integer> termsMap = new HashMap<String, Integer>();
	private final List<MatchedSubstring> matchedSubstringList = new ArrayList<MatchedSubstring>();
	private final List<String> typeList = new ArrayList<String>();
	private String description;
	private String id;
	private String reference;

	public Map<String, Integer> getTermsMap() {
		return termsMap;
	}

	public List<MatchedSubstring> getMatchedSubstringList() {
		return matchedSubstringList;
	}

	public List<String> getTypeList() {
		return typeList;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	@Override
	public String toString() {
		return "PlacePrediction [description=" + description + ", id=" + id + "]";
	}
}
