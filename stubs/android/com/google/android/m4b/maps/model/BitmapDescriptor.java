// Stand-in for the maps SDK's BitmapDescriptor (com.google.android.m4b.maps), written for this app.
package com.google.android.m4b.maps.model;

/**
 * An icon for a marker, made by {@link BitmapDescriptorFactory}. It names a drawable resource,
 * which the map view draws.
 */
public final class BitmapDescriptor {
    final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    /**
     * The drawable resource id this icon was made from.
     */
    public int getResourceId() {
        return mResourceId;
    }
}
