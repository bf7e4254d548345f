package com.cyvotra.texasdps.trapwire.enums.sar;

/**
 * Lists vehicle conditions, each with an integer code from 0 to 3 in declaration order; names()
 * returns the constant names.
 */
public enum VehicleCondition {

  Unknown(0),
  Good(1),
  Fair(2),
  Poor(3);

  private final int _value;

  private VehicleCondition(int value) {
    _value = value;
  }

  public static String[] names() {

    String[] result = new String[values().length];

    int i = 0;

    for (VehicleCondition item : values()) {

      result[i++] = item.name();

    }

    return result;
  }

  public int getValueOrdinal() {
    return _value;
  }
}
