/*
 * Lists address countries with codes 0 to 5, plus a parallel strings array of display labels.
 */
package com.cyvotra.texasdps.trapwire.enums.sar;

public enum AddressCountry {

	Unknown( 0 ),
	UnitedStates( 1 ),
	Canada( 2 ),
	Mexico( 3 ),
	Other( 4 ),
	UnitedKingdom( 5 ), ;

	private final int _value;

	AddressCountry(int _value) {
		this._value = _value;
	}

	/**
	 * Each label sits at the index equal to its constant's code; for example, strings[1] is
	 * "United States" for UnitedStates.
	 */
	public static String[] strings = new String[] { "Unknown", "United States", "Canada", "Mexico", "Other", "United Kingdom" };

	;

	public static String[] names() {
		String[] names = new String[values().length];
		int i = 0;
		for (AddressCountry v : values()) {
			names[i++] = v.name();
		}
		return names;
	}

	public int getValueOrdinal() {
		return _value;
	}
}
