/*
 * Numbers the days from Sunday as 0 to Saturday as 6, the same as declaration order, so
 * getValueOrdinal equals ordinal().
 */
package com.cyvotra.texasdps.trapwire.enums.sar;

public enum  DayOfWeek {
    Sunday(0),
    Monday(1),
    Tuesday(2),
    Wednesday(3),
    Thursday(4),
    Friday(5),
    Saturday(6);

    private final int _value;

    DayOfWeek(int i) {
        _value = i;
    }

    public static String[] names() {
        String[] names = new String[values().length];
        int i=0;
        for(DayOfWeek v : values()){
            names[i++] = v.name();
        }
        return names;
    }

    public int getValueOrdinal() {
        return _value;
    }
}
