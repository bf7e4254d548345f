/*
 * Lists how a subject relates to an item, each with an integer code from 0 to 4 in declaration
 * order; names() returns the constant names.
 */
package com.cyvotra.texasdps.trapwire.enums.sar;

public enum Relationship {

  NA(0),
  AttemptstoPossessAcquire(1),
  PossessesAcquires(2),
  Uses(3),
  Offers(4);

  private final int _value;

  private Relationship(int value) {
    _value = value;
  }

  public static String[] names() {

    String[] result = new String[values().length];

    int i = 0;

    for (Relationship item : values()) {

      result[i++] = item.name();

    }

    return result;
  }

  public int getValueOrdinal() {
    return _value;
  }
}
