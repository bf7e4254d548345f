/*
 * Lists kinds of coded communication, with NA as code 0; codes follow declaration order, and
 * names() returns the constant names in that order.
 */
package com.cyvotra.texasdps.trapwire.enums.sar;

public enum CodedCommunication {

    NA( 0 ),
    CodedConversationTransmission( 1 ),
    CodedLiteratureCorrespondence( 2 );

    private final int _value;

    CodedCommunication(int _value) {
        this._value = _value;
    }

    public static String[] names() {
        String[] names = new String[values().length];
        int i=0;
        for(CodedCommunication v : values()){
            names[i++] = v.name();
        }
        return names;
    }

    public int getValueOrdinal() {
        return _value;
    }
}
