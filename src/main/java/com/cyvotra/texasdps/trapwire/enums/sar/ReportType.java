/*
 * Lists report categories whose codes start at 1, so each code is ordinal() plus one. For example,
 * CommunityMember has ordinal 2 and code 3.
 */
package com.cyvotra.texasdps.trapwire.enums.sar;

public enum ReportType {

  CriticalInfrastructure(1),
  LawEnforcement(2),
  CommunityMember(3);

  private final int _value;

  private ReportType(int value) {
    _value = value;
  }

  public static String[] names() {

    String[] result = new String[values().length];

    int i = 0;

    for (ReportType item : values()) {

      result[i++] = item.name();

    }

    return result;
  }

  public int getValueOrdinal() {
    return _value;
  }
}
