// Stand-in for the maps SDK's overlay delegates (com.google.android.m4b.maps), written for this
// app.
package com.google.android.m4b.maps.model.internal;

import com.google.android.m4b.maps.model.Marker;

/**
 * What a marker, circle or polygon tells the map that owns it. GoogleMap implements it.
 */
public interface OverlayHost {
    /**
     * A property that changes the drawing (position, visibility, icon...) changed.
     */
    void onOverlayChanged();

    /**
     * The overlay's remove() was called; the map drops it.
     */
    void onOverlayRemoved(Object overlay);

    /**
     * showInfoWindow or hideInfoWindow was called on the marker; only one window is open at a
     * time.
     */
    void onInfoWindowChanged(Marker marker, boolean shown);
}
