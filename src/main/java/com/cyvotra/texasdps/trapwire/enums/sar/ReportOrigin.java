/*
 * Lists the sources a report can come from, each with a fixed integer code; names() returns the
 * constant names in declaration order.
 */
package com.cyvotra.texasdps.trapwire.enums.sar;

public enum ReportOrigin {

  IWatch(0),
  TrapWire(1),
  /**
   * No constant has code 2, so from here on the code is one more than ordinal(): Intergraph has
   * ordinal 2 and code 3.
   */
  Intergraph(3),
  TexasDPSCAD(4),
  TrapWireMobile(5),
  TexasDPSTLO(6);

  private final int _value;

  private ReportOrigin(int value) {
    _value = value;
  }

  public static String[] names() {

    String[] result = new String[values().length];

    int i = 0;

    for (ReportOrigin item : values()) {

      result[i++] = item.name();

    }

    return result;
  }

  public int getValueOrdinal() {
    return _value;
  }
}
