/*
 * Lists eyeglass types with codes 0 to 3, plus display labels for formattedName.
 */
package com.cyvotra.texasdps.trapwire.enums.sar;

public enum Glasses {
	Unknown ( 0 ),
	Prescription ( 1 ),
	Sun ( 2 ),
	None ( 3 ), ;

	private final int _value;

	public static String[] strings = new String[] { "Prescription", "Sun", "None", "Unknown" };

	Glasses(int _value) { this._value = _value; }

	public static String[] names() {
		String[] names = new String[values().length];
		int i=0;
		for(Glasses v : values()){
			names[i++] = v.name();
		}
		return names;
	}

	/**
	 * There is no range check here, so any i outside 0 to 3 throws ArrayIndexOutOfBoundsException;
	 * formattedName(0) gives "Prescription".
	 */
	public static String formattedName(int i) {
		return strings[i];
	}

	public int getValueOrdinal() {
		return _value;
	}
}
