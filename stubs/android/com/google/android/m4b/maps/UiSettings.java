// Stand-in for the maps SDK's UiSettings (com.google.android.m4b.maps), written for this app.
package com.google.android.m4b.maps;

/**
 * Which controls and gestures a map offers. Everything starts enabled; the my-location button
 * shows only while the map's my-location layer is also enabled.
 */
public final class UiSettings {
    private final MapView mView;
    private boolean mZoomControlsEnabled = true;
    private boolean mMyLocationButtonEnabled = true;
    private boolean mScrollGesturesEnabled = true;
    private boolean mZoomGesturesEnabled = true;

    UiSettings(MapView view) {
        mView = view;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
        mView.updateControls();
    }

    public boolean isZoomControlsEnabled() {
        return mZoomControlsEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
        mView.updateControls();
    }

    public boolean isMyLocationButtonEnabled() {
        return mMyLocationButtonEnabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        mScrollGesturesEnabled = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return mScrollGesturesEnabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        mZoomGesturesEnabled = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return mZoomGesturesEnabled;
    }

    /**
     * Sets every gesture at once (this flat map has only scroll and zoom gestures).
     */
    public void setAllGesturesEnabled(boolean enabled) {
        mScrollGesturesEnabled = enabled;
        mZoomGesturesEnabled = enabled;
    }
}
