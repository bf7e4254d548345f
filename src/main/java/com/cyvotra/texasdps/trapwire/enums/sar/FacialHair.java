/*
 * Lists facial-hair types with codes 0 to 4, plus display labels for formattedName.
 */
package com.cyvotra.texasdps.trapwire.enums.sar;

public enum FacialHair {

	Unknown( 0 ),
	Beard( 1 ),
	Moustache( 2 ),
	Goatee( 3 ),
	None( 4 ), ;

	private final int _value;

	FacialHair(int _value) {
		this._value = _value;
	}

	public static String[] strings = new String[] { "Beard", "Moustache", "Goatee", "None", "Unknown" };

	;

	public static String[] names() {
		String[] names = new String[values().length];
		int i = 0;
		for (FacialHair v : values()) {
			names[i++] = v.name();
		}
		return names;
	}

	public int getValueOrdinal() {
		return _value;
	}

	/**
	 * Looks up strings by position, not by code: formattedName(0) is "Beard" and 4 is "Unknown";
	 * any i outside 0 to 4 gives null.
	 */
	public static String formattedName(int i) {
		if (i >= 0 && i <= strings.length - 1) {
			return strings[i];
		}

		return null;
	}
}
