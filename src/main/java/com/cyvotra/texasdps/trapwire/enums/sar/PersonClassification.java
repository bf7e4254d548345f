/*
 * Classifies a person's role as unknown, involved, suspect or witness, with codes 0 to 3 that
 * match declaration order.
 */
package com.cyvotra.texasdps.trapwire.enums.sar;

public enum PersonClassification {
	Unknown ( 0 ),
	Involved ( 1 ),
	Suspect ( 2 ),
	Witness ( 3 ), ;

	private final int _value;

	PersonClassification(int i) { _value = i; }

	public static String[] names() {
		String[] names = new String[values().length];
		int i=0;
		for(PersonClassification v : values()){
			names[i++] = v.name();
		}
		return names;
	}

	public int getValueOrdinal() {
		return _value;
	}
}
