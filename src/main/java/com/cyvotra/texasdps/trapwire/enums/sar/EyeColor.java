/*
 * Lists eye colors with numeric codes, plus a strings array of display labels read by
 * formattedName.
 */
package com.cyvotra.texasdps.trapwire.enums.sar;

public enum EyeColor {

	Unknown( 0 ),
	BRO_Brown( 1 ),
	BLU_Blue( 2 ),
	GRY_Gray( 3 ),
	GRN_Green( 4 ),
	HAZ_Hazel( 5 ),
	/**
	 * Declared out of code order (Black, code 8, comes before Pink, code 6), so names() and
	 * values() follow declaration order rather than code order.
	 */
	BLK_Black( 8 ),
	PNK_Pink( 6 ),
	MAR_Maroon( 9 ),
	MUL_Multicolored( 7 ), ;

	public static String[] strings = new String[] { "Unknown", "Brown", "Blue", "Gray", "Green",
			"Hazel", "Black", "Pink", "Maroon", "Multicolored" };

	private final int _value;

	EyeColor(int _value) {
		this._value = _value;
	}

	public static String[] names() {
		String[] names = new String[values().length];
		int i = 0;
		for (EyeColor v : values()) {
			names[i++] = v.name();
		}
		return names;
	}

	public int getValueOrdinal() {
		return _value;
	}

	/**
	 * Returns strings[i] for i from 0 to 9, so 1 gives "Brown"; any other i gives null.
	 */
	public static String formattedName(int i) {
		if (i >= 0 && i <= EyeColor.strings.length - 1) {
			return EyeColor.strings[i];
		}

		return null;
	}
}
