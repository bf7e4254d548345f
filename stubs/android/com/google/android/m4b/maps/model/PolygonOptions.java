// Stand-in for the maps SDK's PolygonOptions (com.google.android.m4b.maps), written for this app.
package com.google.android.m4b.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings for a new polygon: its outline points in order, and colors.
 */
public final class PolygonOptions {
    private final List<LatLng> mPoints = new ArrayList<LatLng>();
    private int mStrokeColor = Color.BLACK;
    private int mFillColor = Color.TRANSPARENT;

    public PolygonOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            mPoints.add(point);
        }
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public PolygonOptions fillColor(int color) {
        mFillColor = color;
        return this;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public int getFillColor() {
        return mFillColor;
    }
}
