package com.cyvotra.texasdps.trapwire.enums.sar;

/// <summary>
/// This SAR is either valid or invalid.
/// </summary>
public enum InternalReportStatus {
    /// <summary>
    /// The SAR is valid.
    /// </summary>
    Valid(0),

    /// <summary>
    /// The SAR is invalid.
    /// </summary>
    Invalid(1);

    private final int _value;

    InternalReportStatus(int _value) {
        this._value = _value;
    }

    public static String[] names() {
        String[] names = new String[values().length];
        int i=0;
        for(InternalReportStatus v : values()){
            names[i++] = v.name();
        }
        return names;
    }

    /**
     * Returns 0 for Valid and 1 for Invalid. These equal ordinal() only while the declaration
     * order is kept.
     */
    public int getValueOrdinal() {
        return _value;
    }
}
