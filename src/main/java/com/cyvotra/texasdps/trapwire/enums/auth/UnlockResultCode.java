package com.cyvotra.texasdps.trapwire.enums.auth;

/**
 * Codes 0 to 2 equal ordinal() only because they are declared in order. getValueOrdinal returns
 * the code.
 */
public enum UnlockResultCode {
    /// <summary>
    /// The user was unlocked.
    /// </summary>
    Success(0),

    /// <summary>
    /// The unlock parameters were invalid.
    /// </summary>
    Invalid(1),

    /// <summary>
    /// The unlock code was expired.
    /// </summary>
    Expired(2);

    private final int _value;

    UnlockResultCode(int i) {
        _value = i;
    }

    public static String[] names() {
        String[] names = new String[values().length];
        int i=0;
        for(UnlockResultCode v : values()){
            names[i++] = v.name();
        }
        return names;
    }

    public int getValueOrdinal() {
        return _value;
    }
}
