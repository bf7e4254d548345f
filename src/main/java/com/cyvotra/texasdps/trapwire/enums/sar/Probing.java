/*
 * Lists the security-probing activity categories, each with an integer code from 0 through 8 held
 * in _value and returned by getValueOrdinal. The codes follow declaration order, so names()[k],
 * taken from a fresh array on each call, is the name for code k.
 */
package com.cyvotra.texasdps.trapwire.enums.sar;

public enum Probing {
  NA(0),
  EnteringRestrictedArea(1),
  ProhibitedItemsatCheckpoint(2),
  BombThreats(3),
  FalseCallsto911orSecurity(4),
  OtherTestingSecurityMeasures(5),
  AbandonedPackage(6),
  AbandonedVehicle(7),
  OtherAbandonedItems(8);

  private final int _value;

  private Probing(int value) {
    _value = value;
  }

  public static String[] names() {

    String[] result = new String[values().length];

    int i = 0;

    for (Probing item : values()) {

      result[i++] = item.name();

    }

    return result;
  }

  public int getValueOrdinal() {
    return _value;
  }
}
