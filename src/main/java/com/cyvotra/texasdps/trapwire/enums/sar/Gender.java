/*
 * Lists genders with codes 0 to 2, plus a strings array of display labels read by formattedName.
 */
package com.cyvotra.texasdps.trapwire.enums.sar;

public enum Gender {
    U_Unknown( 0 ),
    M_Male( 1 ),
    F_Female( 2 ), ;

    private final int _value;

    public static String[] strings = new String[] { "Male", "Female", "Unknown" };

    Gender(int _value) {
        this._value = _value;
    }

    public static String[] names() {
        String[] names = new String[values().length];
        int i=0;
        for(Gender v : values()){
            names[i++] = v.name();
        }
        return names;
    }

    public int getValueOrdinal() {
        return _value;
    }

    /**
     * Indexes strings by position: 0 gives "Male", 2 gives "Unknown", and a negative i or one
     * above 2 gives null.
     */
    public static String formattedName(int i){
        if(i >= 0 && i <= Gender.strings.length - 1){
            return Gender.strings[i];
        }

        return null;
    }
}
