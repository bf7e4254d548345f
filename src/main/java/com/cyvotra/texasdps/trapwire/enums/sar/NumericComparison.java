/*
 * Names the three ways a count can be compared (at most, at least or exactly), with codes 0 to 2
 * in declaration order.
 */
package com.cyvotra.texasdps.trapwire.enums.sar;

public enum NumericComparison {

    AtMost(0), // <=
    AtLeast(1), // >=
    Exactly(2); // ==

    private final int _value;

    NumericComparison(int i) {
        this._value = i;
    }

    public static String[] names() {
        String[] names = new String[values().length];
        int i=0;
        for(NumericComparison v : values()){
            names[i++] = v.name();
        }
        return names;
    }

    public int getValueOrdinal() {
        return _value;
    }
}
