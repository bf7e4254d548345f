/*
 * Lists skin tone categories, each with an integer code from 0 to 13 that follows declaration
 * order. A separate array holds display labels that formattedName reads by array index, while
 * names() returns the raw constant names, such as "ALB_Albino".
 */
package com.cyvotra.texasdps.trapwire.enums.sar;

public enum SkinTone {

    Unknown(0),

    ALB_Albino(1),

    BLK_Black(2),

    DRK_Dark(3),

    DBR_DarkBrown(4),

    FAR_Fair(5),

    LGT_Light(6),

    LBR_LightBrown(7),

    MED_Medium(8),

    MBR_MediumBrown(9),

    OLV_Olive(10),

    RUD_Ruddy(11),

    SAL_Sallow(12),

    YEL_Yellow(13);

    private final int _value;

    private SkinTone(int value) {
        _value = value;
    }

    /**
     * The labels are ordered by array position, not by code. strings[0] is "Albino" although
     * ALB_Albino has code 1, and "Unknown" is last at index 13.
     */
    public static String[] strings = {"Albino", "Black", "Dark", "Dark Brown", "Fair", "Light", "Light Brown", "Medium",
            "Medium Brown", "Olive", "Ruddy", "Sallow", "Yellow", "Unknown"};

    public static String[] names() {

        String[] result = new String[values().length];

        int i = 0;

        for (SkinTone item : values()) {

            result[i++] = item.name();

        }

        return result;
    }

    public int getValueOrdinal() {
        return _value;
    }

    /**
     * Returns strings[i] when i is between 0 and 13, the array's last index, and null otherwise.
     * For example, formattedName(13) gives "Unknown", and formattedName(14) and formattedName(-1)
     * give null.
     */
    public static String formattedName(int i) {
        if (!(i < 0 || i > strings.length - 1))
            return strings[i];
        else
            return null;
    }
}
