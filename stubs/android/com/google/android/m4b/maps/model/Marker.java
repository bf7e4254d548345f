// Stand-in for the maps SDK's Marker (com.google.android.m4b.maps), written for this app.
package com.google.android.m4b.maps.model;

import com.google.android.m4b.maps.model.internal.OverlayHost;

/**
 * A marker on a GoogleMap, made by GoogleMap.addMarker. Changes are redrawn at once; remove()
 * takes it off the map. Markers compare by identity, so they can be HashMap keys.
 */
public final class Marker {
    private final OverlayHost mHost;
    private final String mId;
    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private String mTitle;
    private boolean mVisible;
    private boolean mInfoWindowShown;

    public Marker(OverlayHost host, String id, MarkerOptions options) {
        mHost = host;
        mId = id;
        mPosition = options.getPosition();
        mIcon = options.getIcon();
        mTitle = options.getTitle();
        mVisible = options.isVisible();
    }

    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
        mHost.onOverlayChanged();
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
        mHost.onOverlayChanged();
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
        mHost.onOverlayChanged();
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        if (!visible && mInfoWindowShown) {
            hideInfoWindow();
        }
        mHost.onOverlayChanged();
    }

    /**
     * Opens the marker's info window (its title above it), closing any other. A marker without a
     * title has no info window.
     */
    public void showInfoWindow() {
        if (mTitle == null) {
            return;
        }
        mInfoWindowShown = true;
        mHost.onInfoWindowChanged(this, true);
    }

    public void hideInfoWindow() {
        mInfoWindowShown = false;
        mHost.onInfoWindowChanged(this, false);
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }

    public void remove() {
        mInfoWindowShown = false;
        mHost.onOverlayRemoved(this);
    }
}
