/*
 * Lists body builds with codes 0 to 4, plus a strings array of display labels.
 */
package com.cyvotra.texasdps.trapwire.enums.sar;

public enum Build {

	Unknown( 0 ),
	Thin( 1 ),
	Medium( 2 ),
	Large( 3 ),
	Obese( 4 ), ;

	private final int _value;

	Build(int _value) {
		this._value = _value;
	}

	public static String[] strings = new String[] { "Thin", "Medium", "Large", "Obese", "Unknown" };
	;

	public static String[] names() {
		String[] names = new String[values().length];
		int i = 0;
		for (Build v : values()) {
			names[i++] = v.name();
		}
		return names;
	}

	public int getValueOrdinal() {
		return _value;
	}

	/**
	 * Indexes strings by position, not by code: formattedName(0) returns "Thin", 4 returns
	 * "Unknown", and any value outside 0 to 4 returns null.
	 */
	public static String formattedName(int i) {
		if (i >= 0 && i <= Build.strings.length - 1) {
			return Build.strings[i];
		}

		return null;
	}
}
