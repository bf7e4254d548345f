// Stand-in for the maps SDK's MapsInitializer (com.google.android.m4b.maps), written for this app.
package com.google.android.m4b.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

/**
 * Readies the maps library before the factories are used. This stand-in has nothing to load, so
 * it only records that it ran; a MapView initializes it too.
 */
public final class MapsInitializer {
    private static boolean sInitialized;

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        sInitialized = true;
        return ConnectionResult.SUCCESS;
    }

    public static synchronized boolean isInitialized() {
        return sInitialized;
    }
}
