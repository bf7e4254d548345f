// Stand-in for the maps SDK's MarkerOptions (com.google.android.m4b.maps), written for this app.
package com.google.android.m4b.maps.model;

/**
 * Settings for a new marker; each setter returns this options object.
 */
public final class MarkerOptions {
    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private String mTitle;
    private boolean mVisible = true;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        mVisible = visible;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isVisible() {
        return mVisible;
    }
}
