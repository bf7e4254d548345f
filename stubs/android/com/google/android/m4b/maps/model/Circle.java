// Stand-in for the maps SDK's Circle (com.google.android.m4b.maps), written for this app.
package com.google.android.m4b.maps.model;

import com.google.android.m4b.maps.model.internal.OverlayHost;

/**
 * A circle on a GoogleMap, made by GoogleMap.addCircle. The radius is in meters.
 */
public final class Circle {
    private final OverlayHost mHost;
    private LatLng mCenter;
    private double mRadius;
    /**
     * Stroke width and colors are fixed when the circle is made in this stub, unlike the SDK's
     * Circle, which has setters for them.
     */
    private final float mStrokeWidth;
    private final int mStrokeColor;
    private final int mFillColor;

    public Circle(OverlayHost host, CircleOptions options) {
        mHost = host;
        mCenter = options.getCenter();
        mRadius = options.getRadius();
        mStrokeWidth = options.getStrokeWidth();
        mStrokeColor = options.getStrokeColor();
        mFillColor = options.getFillColor();
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public void setCenter(LatLng center) {
        mCenter = center;
        mHost.onOverlayChanged();
    }

    public double getRadius() {
        return mRadius;
    }

    public void setRadius(double radius) {
        mRadius = radius;
        mHost.onOverlayChanged();
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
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
