package com.googlecode.ixlaza.client.entity;

/**
 * The part of a prediction's description that matched the input: "length" characters from
 * "offset".
 */
public class MatchedSubstring {

	private final Integer length;
	private final Integer offset;

	public MatchedSubstring(Integer length, Integer offset) {
		this.length = length;
		this.offset = offset;
	}

	public Integer getLength() {
		return length;
	}

	public Integer getOffset() {
		return offset;
	}

	@Override
	public String toString() {
		return "MatchedSubstring [length=" + length + ", offset=" + offset + "]";
	}
}
