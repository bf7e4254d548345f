/*
 * Lists the phone number categories, each with a fixed integer code running 0 to 5 in declaration
 * order, so a code equals the constant's ordinal(); names() returns every constant name.
 */
package com.cyvotra.texasdps.trapwire.enums.sar;

public enum PhoneNumberType {

  Unknown(0),
  Home(1),
  Work(2),
  Mobile(3),
  Fax(4),
  Other(5);

  private final int _value;

  private PhoneNumberType(int value) {
    _value = value;
  }

  public static String[] names() {

    String[] result = new String[values().length];

    int i = 0;

    for (PhoneNumberType item : values()) {

      result[i++] = item.name();

    }

    return result;
  }

  public int getValueOrdinal() {
    return _value;
  }
}
