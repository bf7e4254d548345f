/*
 * Lists hair colors with codes 0 to 13, plus a 14-entry strings array of display labels.
 */
package com.cyvotra.texasdps.trapwire.enums.sar;

public enum HairColor {

	Unknown( 0 ),
	XXX_Bald( 1 ),
	BLN_Blond( 2 ),
	BRO_Brown( 3 ),
	SDY_Sandy( 4 ),
	BLK_Black( 5 ),
	GRY_Gray( 6 ),
	RED_Red( 7 ),
	WHI_White( 8 ),
	GRN_Green( 9 ),
	BLU_Blue( 10 ),
	PLE_Purple( 11 ),
	ONG_Orange( 12 ),
	PNK_Pink( 13 ), ;

	private final int _value;

	public static String[] strings = new String[] { "Bald", "Blond", "Brown", "Brown/Blond", "Black",
			"Gray", "Red", "White", "Green", "Blue", "Purple", "Orange", "Pink", "Unknown" };

	HairColor(int _value) {
		this._value = _value;
	}

	public static String[] names() {
		String[] names = new String[values().length];
		int i = 0;
		for (HairColor v : values()) {
			names[i++] = v.name();
		}
		return names;
	}

	public int getValueOrdinal() {
		return _value;
	}

	/**
	 * Indexes strings by position, not by code: 0 gives "Bald", 3 gives "Brown/Blond", 13 gives
	 * "Unknown", and any i outside 0 to 13 gives null.
	 */
	public static String formattedName(int i) {
		if (i >= 0 && i <= HairColor.strings.length - 1) {
			return HairColor.strings[i];
		}

		return null;
	}
}
