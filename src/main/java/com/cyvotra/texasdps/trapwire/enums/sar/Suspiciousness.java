/*
 * Lists degrees of suspiciousness, each with an integer code from 0 to 3 in declaration order;
 * names() returns the constant names in that order.
 */
package com.cyvotra.texasdps.trapwire.enums.sar;

public enum Suspiciousness {

  Unknown(0),
  SlightlySuspicious(1),
  ModeratelySuspicious(2),
  HighlySuspicious(3);

  private final int _value;

  private Suspiciousness(int value) {
    _value = value;
  }

  public static String[] names() {

    String[] result = new String[values().length];

    int i = 0;

    for (Suspiciousness item : values()) {

      result[i++] = item.name();

    }

    return result;
  }

  public int getValueOrdinal() {
    return _value;
  }
}
