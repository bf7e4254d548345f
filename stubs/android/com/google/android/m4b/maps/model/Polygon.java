// Stand-in for the maps SDK's Polygon (com.google.android.m4b.maps), written for this app.
package com.google.android.m4b.maps.model;

import com.google.android.m4b.maps.model.internal.OverlayHost;

import java.util.ArrayList;
import java.util.List;

/**
 * A polygon on a GoogleMap, made by GoogleMap.addPolygon. getPoints returns a copy, so changing
 * the list does not change the polygon.
 */
public final class Polygon {
    private final OverlayHost mHost;
    private List<LatLng> mPoints;
    private final int mStrokeColor;
    private final int mFillColor;

    public Polygon(OverlayHost host, PolygonOptions options) {
        mHost = host;
        mPoints = new ArrayList<LatLng>(options.getPoints());
        mStrokeColor = options.getStrokeColor();
        mFillColor = options.getFillColor();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(mPoints);
    }

    public void setPoints(List<LatLng> points) {
        mPoints = new ArrayList<LatLng>(points);
        mHost.onOverlayChanged();
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void remove() {
        mHost.onOverlayRemoved(this);
    }
}
