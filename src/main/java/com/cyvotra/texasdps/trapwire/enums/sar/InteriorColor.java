/*
 * Lists interior colors with codes 0 to 33 in declaration order. Apart from Unknown and Other,
 * each name pairs a three-letter prefix with the color.
 */
package com.cyvotra.texasdps.trapwire.enums.sar;

public enum InteriorColor {

    Unknown ( 0 ),
    BLK_Black ( 1 ),
    BLU_Blue ( 2 ),
    BRO_Brown ( 3 ),
    GLD_Gold ( 4 ),
    GRY_Gray ( 5 ),
    GRN_Green ( 6 ),
    MAR_Maroon ( 7 ),
    ONG_Orange ( 8 ),
    PLE_Purple ( 9 ),
    RED_Red ( 10 ),
    SIL_Silver ( 11 ),
    WHI_White ( 12 ),
    YEL_Yellow ( 13 ),
    Other ( 14 ),
    TEA_Teal ( 15 ),
    LGR_LightGreen ( 16 ),
    MVE_Mauve ( 17 ),
    COM_Chrome ( 18 ),
    LBL_LightBlue ( 19 ),
    CAM_Camouflage ( 20 ),
    LAV_Lavender ( 21 ),
    DBL_DarkBlue ( 22 ),
    AME_Amethyst ( 23 ),
    DGR_DarkGreen ( 24 ),
    CPR_Copper ( 25 ),
    TRQ_Turquoise ( 26 ),
    BGE_Beige ( 27 ),
    TPE_Taupe ( 28 ),
    TAN_Tan( 29 ),
    BRZ_Bronze ( 30 ),
    CRM_Cream ( 31 ),
    PNK_Pink ( 32 ),
    MUL_Multicolored ( 33 ),;

    private final int _value;

    InteriorColor(int _value) {
        this._value = _value;
    }

    /**
     * Returns names such as "BLK_Black" exactly as declared, prefix included, and in code order,
     * since the codes follow declaration order.
     */
    public static String[] names() {
        String[] names = new String[values().length];
        int i=0;
        for(InteriorColor v : values()){
            names[i++] = v.name();
        }
        return names;
    }

    /**
     * Because the codes run from 0 to 33 without gaps, this equals ordinal() for every constant;
     * for example, Other returns 14.
     */
    public int getValueOrdinal() {
        return _value;
    }
}
