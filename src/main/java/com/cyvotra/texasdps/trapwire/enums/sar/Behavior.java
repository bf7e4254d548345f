/*
 * Describes how a behavior was carried out, with codes 0 to 3 that follow declaration order, so
 * getValueOrdinal equals ordinal() here.
 */
package com.cyvotra.texasdps.trapwire.enums.sar;

public enum Behavior {

    NA(0),
    Covertly(1),
    Overtly(2),
    Unclear(3);

    private final int _value;

    Behavior(int value) {
        this._value = value;
    }

    public static String[] names() {
        String[] names = new String[values().length];
        int i=0;
        for(Behavior v : values()){
            names[i++] = v.name();
        }
        return names;
    }

    public int getValueOrdinal() {
        return _value;
    }
}
