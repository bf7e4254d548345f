/*
 * Lists vehicle colors, each with an integer code from 0 to 33 in declaration order, so a code
 * equals ordinal(). A parallel array gives a readable label for each code. names() returns the raw
 * constant names.
 */
package com.cyvotra.texasdps.trapwire.enums.sar;

public enum VehicleColor {

  Unknown(0),
  BLK_Black(1),
  BLU_Blue(2),
  BRO_Brown(3),
  GLD_Gold(4),
  GRY_Gray(5),
  GRN_Green(6),
  MAR_Maroon(7),
  ONG_Orange(8),
  PLE_Purple(9),
  RED_Red(10),
  SIL_Silver(11),
  WHI_White(12),
  YEL_Yellow(13),
  Other(14),
  TEA_Teal(15),
  LGR_LightGreen(16),
  MVE_Mauve(17),
  COM_Chrome(18),
  LBL_LightBlue(19),
  CAM_Camouflage(20),
  LAV_Lavender(21),
  DBL_DarkBlue(22),
  AME_Amethyst(23),
  DGR_DarkGreen(24),
  CPR_Copper(25),
  TRQ_Turquoise(26),
  BGE_Beige(27),
  TPE_Taupe(28),
  TAN_Tan(29),
  BRZ_Bronze(30),
  CRM_Cream(31),
  PNK_Pink(32),
  MUL_Multicolored(33);

  /**
   * Each entry is the label for the color whose code equals its index. The array has 34 entries
   * for codes 0 to 33, so strings[10] is "Red" for RED_Red and strings[33] is "Multicolored". No
   * method in this enum reads it.
   */
  public static String[] strings = {"Unknown", "Black", "Blue", "Brown", "Gold", "Gray", "Green", "Maroon", "Orange",
          "Purple", "Red", "Silver", "White", "Yellow", "Other", "Teal", "Light Green", "Mauve", "Chrome",
          "Light Blue", "Camouflage", "Lavender", "Dark Blue", "Amethyst", "Dark Green", "Copper", "Turquoise",
          "Beige", "Taupe", "Tan", "Bronze", "Cream", "Pink", "Multicolored"};
  private final int _value;

  private VehicleColor(int value) {
    _value = value;
  }

  /**
   * Unlike VehicleType.names(), this keeps the prefix, giving "BLK_Black" rather than "Black".
   */
  public static String[] names() {

    String[] result = new String[values().length];

    int i = 0;

    for (VehicleColor item : values()) {

      result[i++] = item.name();

    }

    return result;
  }

  public int getValueOrdinal() {
    return _value;
  }
}
