/*
 * Lists attachment kinds with numeric codes; codes 3 and 4 are not used.
 */
package com.cyvotra.texasdps.trapwire.enums.sar;

import com.google.gson.annotations.SerializedName;

public enum AttachmentType {

	/**
	 * Gson reads and writes each constant as its quoted code instead of its name, for example
	 * Document as "5".
	 */
	@SerializedName( "0" )
	Other ( 0 ),

	@SerializedName( "1" )
	Image ( 1 ),

	@SerializedName( "2" )
	Video ( 2 ),

	@SerializedName( "5" )
	Document ( 5 ),

	@SerializedName( "6" )
	Audio ( 6 );

	private final int _value;

	AttachmentType(int i) {
		_value = i;
	}

	public static String[] names() {
		String[] names = new String[values().length];
		int i=0;
		for(AttachmentType v : values()){
			names[i++] = v.name();
		}
		return names;
	}

	public int getValueOrdinal() {
		return _value;
	}
}
