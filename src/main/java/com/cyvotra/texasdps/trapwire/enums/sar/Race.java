/*
 * Lists race categories, each with an integer code from 0 to 8 in declaration order, so a code
 * equals ordinal(). names() builds a new array of the constant names in the same order.
 */
package com.cyvotra.texasdps.trapwire.enums.sar;

public enum Race {
  Unknown(0),
  AmericanIndianorAlaskaNative(1),
  Asian(2),
  Black(3),
  Hispanic(4),
  NativeHawaiianorOtherPacificIslander(5),
  White(6),
  MiddleEastern(7),
  Other(8);

  private final int _value;

  private Race(int value) {
    _value = value;
  }

  public static String[] names() {

    String[] result = new String[values().length];

    int i = 0;

    for (Race item : values()) {

      result[i++] = item.name();

    }

    return result;
  }

  public int getValueOrdinal() {
    return _value;
  }
}
