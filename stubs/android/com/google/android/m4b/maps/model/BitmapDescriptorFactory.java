// Stand-in for the maps SDK's BitmapDescriptorFactory (com.google.android.m4b.maps), written for
// this app.
package com.google.android.m4b.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
