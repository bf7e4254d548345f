// Stand-in for the maps SDK's Projection (com.google.android.m4b.maps), written for this app.
package com.google.android.m4b.maps;

import android.graphics.Point;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.VisibleRegion;

/**
 * Converts between map points and screen pixels for one camera position and view size. The
 * mapping is linear in both directions: the camera target sits at the view's center and one
 * degree is 256 dp * 2^zoom / 360 wide and high. A projection is a snapshot: it does not follow
 * later camera moves, so ask the map for a new one.
 */
public final class Projection {
    private final LatLng mTarget;
    private final int mWidth;
    private final int mHeight;
    private final double mPixelsPerDegree;

    Projection(CameraPosition camera, int width, int height, float density) {
        mTarget = camera.target;
        mWidth = width;
        mHeight = height;
        mPixelsPerDegree = pixelsPerDegree(camera.zoom, density);
    }

    static double pixelsPerDegree(double zoom, float density) {
        return 256.0 * density * Math.pow(2.0, zoom) / 360.0;
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    LatLng fromScreen(double x, double y) {
        double lat = mTarget.latitude + (mHeight / 2.0 - y) / mPixelsPerDegree;
        double lng = mTarget.longitude + (x - mWidth / 2.0) / mPixelsPerDegree;
        return new LatLng(lat, lng);
    }

    /**
     * Longitudes are measured the short way round from the target, so a point just across the
     * 180th meridian lands beside it on screen.
     */
    public Point toScreenLocation(LatLng location) {
        double dLng = location.longitude - mTarget.longitude;
        dLng = ((dLng + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        double x = mWidth / 2.0 + dLng * mPixelsPerDegree;
        double y = mHeight / 2.0 - (location.latitude - mTarget.latitude) * mPixelsPerDegree;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    /**
     * The corners of the view; "near" is the bottom edge and "far" the top edge.
     */
    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreen(0, mHeight);
        LatLng nearRight = fromScreen(mWidth, mHeight);
        LatLng farLeft = fromScreen(0, 0);
        LatLng farRight = fromScreen(mWidth, 0);
        LatLngBounds bounds = new LatLngBounds(nearLeft, farRight);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }

    /**
     * Meters to pixels at the current zoom, along a meridian (one degree of latitude is about
     * 111320 m).
     */
    float metersToPixels(double meters) {
        return (float) (meters / 111320.0 * mPixelsPerDegree);
    }
}
