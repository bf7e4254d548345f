/*
 * Lists the topics of questioning, each with a fixed integer code; names() returns the constant
 * names in declaration order.
 */
package com.cyvotra.texasdps.trapwire.enums.sar;

public enum QueryTopic {

  NA(0),
  SiteSecurity(1),
  SitePhysicalAssets(2),
  SiteOperations(3),
  EmergencyResponseandPlans(4),
  /**
   * The codes skip 5, so Other.getValueOrdinal() is 6 while Other.ordinal() is 5.
   */
  Other(6);

  private final int _value;

  private QueryTopic(int value) {
    _value = value;
  }

  public static String[] names() {

    String[] result = new String[values().length];

    int i = 0;

    for (QueryTopic item : values()) {

      result[i++] = item.name();

    }

    return result;
  }

  public int getValueOrdinal() {
    return _value;
  }
}
