// Stand-in for the maps SDK's VisibleRegion (com.google.android.m4b.maps), written for this app.
package com.google.android.m4b.maps.model;

/**
 * The four screen corners as map points ("near" is the bottom edge, "far" the top edge) and the
 * box around them.
 */
public final class VisibleRegion {
    public final LatLng nearLeft;
    public final LatLng nearRight;
    public final LatLng farLeft;
    public final LatLng farRight;
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight,
            LatLngBounds latLngBounds) {
        this.nearLeft = nearLeft;
        this.nearRight = nearRight;
        this.farLeft = farLeft;
        this.farRight = farRight;
        this.latLngBounds = latLngBounds;
    }
}
