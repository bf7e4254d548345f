package com.cyvotra.texasdps.trapwire.enums.auth;

/**
 * Each constant carries an explicit code, which getValueOrdinal returns. The code is separate from
 * ordinal().
 */
public enum AuthenticationResultCode {
    /// <summary>
    /// Successful authentication.
    /// </summary>
    Authenticated(0),

    /// <summary>
    /// Authentication failed.
    /// </summary>
    NotAuthenticated(1),

    /// <summary>
    /// Authentication failed due to the user being locked out.
    /// </summary>
    LockedOut(2),

    /// <summary>
    /// Authentication timed out.
    /// </summary>
    TimedOut(3);

    private final int _enumValue;

    AuthenticationResultCode(int i) {
        _enumValue = i;
    }

    /**
     * Looks up by code (getValueOrdinal). Returns null for an unknown code such as 4.
     */
    public static AuthenticationResultCode findByValueOrdinal(int value){
        for(AuthenticationResultCode v : values()){
            if(v._enumValue == value){
                return v;
            }
        }
        return null;
    }

    /**
     * Constant names in declaration order, not display text.
     */
    public static String[] names() {
        String[] names = new String[values().length];
        int i=0;
        for(AuthenticationResultCode v : values()){
            names[i++] = v.name();
        }
        return names;
    }

    public int getValueOrdinal() {
        return _enumValue;
    }
}
