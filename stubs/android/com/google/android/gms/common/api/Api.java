// Stand-in for Google Play services' Api (com.google.android.gms), written for this app.
package com.google.android.gms.common.api;

/**
 * Names an API a GoogleApiClient is built with, e.g. LocationServices.API.
 */
public final class Api {
    private final String mName;

    public Api(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
