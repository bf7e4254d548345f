// Stand-in for the maps SDK's CameraUpdateFactory (com.google.android.m4b.maps), written for this
// app.
package com.google.android.m4b.maps;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

/**
 * Makes camera moves. Zoom levels outside 2 to 21 are brought back into range when the move is
 * applied.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate(new CameraUpdate.Transform() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
            }
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Transform() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(target, zoom, current.tilt, current.bearing);
            }
        });
    }

    /**
     * Centers the bounds and picks the largest zoom at which they fit inside the view less
     * padding pixels on every side. A single point gives the highest zoom.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Transform() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height, float density) {
                double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
                if (lngSpan < 0) {
                    lngSpan += 360.0;
                }
                double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
                double availableWidth = Math.max(1, width - 2 * padding);
                double availableHeight = Math.max(1, height - 2 * padding);
                // At zoom 0 one degree is pixelsPerDegree(0) pixels; each zoom level doubles it.
                double perDegreeAtZero = Projection.pixelsPerDegree(0, density);
                double zoomForWidth = log2(availableWidth / (lngSpan * perDegreeAtZero));
                double zoomForHeight = log2(availableHeight / (latSpan * perDegreeAtZero));
                float zoom = (float) Math.min(zoomForWidth, zoomForHeight);
                return new CameraPosition(bounds.getCenter(), zoom, current.tilt, current.bearing);
            }
        });
    }

    /**
     * Moves the camera target by the given pixels; positive x is right, positive y is down.
     */
    public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return new CameraUpdate(new CameraUpdate.Transform() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height, float density) {
                Projection projection = new Projection(current, width, height, density);
                LatLng target = projection.fromScreen(width / 2.0 + xPixel, height / 2.0 + yPixel);
                return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
            }
        });
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1f);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1f);
    }

    public static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate(new CameraUpdate.Transform() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(current.target, current.zoom + amount, current.tilt,
                        current.bearing);
            }
        });
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2.0);
    }
}
