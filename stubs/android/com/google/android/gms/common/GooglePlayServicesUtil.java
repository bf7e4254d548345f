// Stand-in for Google Play services' GooglePlayServicesUtil (com.google.android.gms), written for
// this app.
package com.google.android.gms.common;

import android.content.Context;

/**
 * Facts about Google Play services on the device. The device's services here are this stand-in,
 * which is always available.
 */
public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * The open source licence notices of Google Play services.
     */
    public static String getOpenSourceSoftwareLicenseInfo(Context context) {
        return "Google Play services on this device is a stand-in written for this app; "
                + "it contains no third-party open source software.";
    }
}
