/*
 * Lists the precursor material categories, each with a fixed integer code from 0 to 7 that follows
 * declaration order. names() copies each constant's name into a new array in that same order, so
 * names()[k] belongs to code k.
 */
package com.cyvotra.texasdps.trapwire.enums.sar;

public enum Precursor {

  NA(0),
  ExplosivesandPrecursors(1),
  ChemicalAgent(2),
  BiologicalAgent(3),
  RadiologicalMaterial(4),
  WeaponsandAmmo(5),
  FacsimileHoaxExplosiveDevice(6),
  FacsimileHoaxDispersalDevice(7);

  private final int _value;

  private Precursor(int value) {
    _value = value;
  }

  public static String[] names() {

    String[] result = new String[values().length];

    int i = 0;

    for (Precursor item : values()) {

      result[i++] = item.name();

    }

    return result;
  }

  public int getValueOrdinal() {
    return _value;
  }
}
