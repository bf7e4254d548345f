package com.cyvotra.texasdps.trapwire.enums.sar;

/**
 * US states (and the District of Columbia) of an address or a licence plate. Gson sends the
 * constant name. Codes follow declaration order: Unknown is 0, then the states in alphabetical
 * order from Alabama (1) to Wyoming (51).
 */
public enum AddressState {

	Unknown( 0 ),
	Alabama( 1 ),
	Alaska( 2 ),
	Arizona( 3 ),
	Arkansas( 4 ),
	California( 5 ),
	Colorado( 6 ),
	Connecticut( 7 ),
	Delaware( 8 ),
	DistrictOfColumbia( 9 ),
	Florida( 10 ),
	Georgia( 11 ),
	Hawaii( 12 ),
	Idaho( 13 ),
	Illinois( 14 ),
	Indiana( 15 ),
	Iowa( 16 ),
	Kansas( 17 ),
	Kentucky( 18 ),
	Louisiana( 19 ),
	Maine( 20 ),
	Maryland( 21 ),
	Massachusetts( 22 ),
	Michigan( 23 ),
	Minnesota( 24 ),
	Mississippi( 25 ),
	Missouri( 26 ),
	Montana( 27 ),
	Nebraska( 28 ),
	Nevada( 29 ),
	NewHampshire( 30 ),
	NewJersey( 31 ),
	NewMexico( 32 ),
	NewYork( 33 ),
	NorthCarolina( 34 ),
	NorthDakota( 35 ),
	Ohio( 36 ),
	Oklahoma( 37 ),
	Oregon( 38 ),
	Pennsylvania( 39 ),
	RhodeIsland( 40 ),
	SouthCarolina( 41 ),
	SouthDakota( 42 ),
	Tennessee( 43 ),
	Texas( 44 ),
	Utah( 45 ),
	Vermont( 46 ),
	Virginia( 47 ),
	Washington( 48 ),
	WestVirginia( 49 ),
	Wisconsin( 50 ),
	Wyoming( 51 ), ;

	private final int _value;

	AddressState(int _value) {
		this._value = _value;
	}

	/**
	 * Display names of the states in picker order (the same text and order as the
	 * iwatch_person_us_states array). Unknown has no entry, so strings[i] names the constant with
	 * code i + 1, for example strings[43] is "Texas".
	 */
	public static String[] strings = new String[] {
		"Alabama", "Alaska", "Arizona", "Arkansas", "California", "Colorado", "Connecticut", "Delaware",
		"District of Columbia", "Florida", "Georgia", "Hawaii", "Idaho", "Illinois", "Indiana", "Iowa",
		"Kansas", "Kentucky", "Louisiana", "Maine", "Maryland", "Massachusetts", "Michigan", "Minnesota",
		"Mississippi", "Missouri", "Montana", "Nebraska", "Nevada", "New Hampshire", "New Jersey",
		"New Mexico", "New York", "North Carolina", "North Dakota", "Ohio", "Oklahoma", "Oregon",
		"Pennsylvania", "Rhode Island", "South Carolina", "South Dakota", "Tennessee", "Texas", "Utah",
		"Vermont", "Virginia", "Washington", "West Virginia", "Wisconsin", "Wyoming" };

	public static String[] names() {
		String[] names = new String[values().length];
		int i = 0;
		for (AddressState v : values()) {
			names[i++] = v.name();
		}
		return names;
	}

	public int getValueOrdinal() {
		return _value;
	}
}
