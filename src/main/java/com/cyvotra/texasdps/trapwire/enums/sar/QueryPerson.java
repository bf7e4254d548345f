/*
 * Lists the kinds of person who was questioned, each with an integer code from 0 to 4 in
 * declaration order; names() returns the constant names in that order.
 */
package com.cyvotra.texasdps.trapwire.enums.sar;

public enum QueryPerson {

  NA(0),
  SiteSecurityOfficer(1),
  OtherSiteEmployeesPersonnel(2),
  LawEnforcementOfficer(3),
  Other(4);

  private final int _value;

  private QueryPerson(int value) {
    _value = value;
  }

  public static String[] names() {

    String[] result = new String[values().length];

    int i = 0;

    for (QueryPerson item : values()) {

      result[i++] = item.name();

    }

    return result;
  }

  public int getValueOrdinal() {
    return _value;
  }
}
