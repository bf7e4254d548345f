// Stand-in for Google Play services' ConnectionResult (com.google.android.gms), written for this
// app.
package com.google.android.gms.common;

/**
 * The outcome of connecting to Google Play services.
 */
public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private final int mStatusCode;

    public ConnectionResult(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getErrorCode() {
        return mStatusCode;
    }

    public boolean isSuccess() {
        return mStatusCode == SUCCESS;
    }

    /**
     * This stand-in offers no way for the user to fix a failed connection.
     */
    public boolean hasResolution() {
        return false;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + mStatusCode + "}";
    }
}
