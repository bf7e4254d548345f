// Stand-in for the Google Maps Android utility library's PolyUtil (com.google.maps.android),
// written for this app.
package com.google.maps.android;

import com.google.android.m4b.maps.model.LatLng;

import java.util.List;

/**
 * Point-in-polygon tests.
 */
public final class PolyUtil {
    private PolyUtil() {
    }

    /**
     * Whether the point lies inside the polygon, whose last point joins back to the first. A ray
     * is cast north from the point along its meridian and the edges it crosses are counted: an odd
     * count is inside. Edges follow great circles when geodesic is true, and rhumb lines (straight
     * lines on a Mercator map) otherwise. Each edge takes the short way round in longitude.
     */
    public static boolean containsLocation(LatLng point, List<LatLng> polygon, boolean geodesic) {
        int size = polygon.size();
        if (size == 0) {
            return false;
        }
        double lat = Math.toRadians(point.latitude);
        boolean inside = false;
        LatLng previous = polygon.get(size - 1);
        for (LatLng current : polygon) {
            // Longitudes relative to the point, so the ray is the meridian at 0.
            double lng1 = wrap(previous.longitude - point.longitude);
            double lng2 = lng1 + wrap(current.longitude - previous.longitude);
            if ((lng1 <= 0 && 0 < lng2) || (lng2 <= 0 && 0 < lng1)) {
                double lat1 = Math.toRadians(previous.latitude);
                double lat2 = Math.toRadians(current.latitude);
                double l1 = Math.toRadians(lng1);
                double l2 = Math.toRadians(lng2);
                double edgeLat;
                if (geodesic) {
                    // Latitude where the great circle through both ends meets the meridian.
                    edgeLat = Math.atan((Math.tan(lat1) * Math.sin(l2) - Math.tan(lat2) * Math.sin(l1))
                            / Math.sin(l2 - l1));
                } else {
                    double y1 = mercator(lat1);
                    double y2 = mercator(lat2);
                    edgeLat = inverseMercator(y1 + (y2 - y1) * (0 - l1) / (l2 - l1));
                }
                if (edgeLat > lat) {
                    inside = !inside;
                }
            }
            previous = current;
        }
        return inside;
    }

    /**
     * Degrees into [-180, 180).
     */
    private static double wrap(double degrees) {
        return ((degrees + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
    }

    private static double mercator(double lat) {
        return Math.log(Math.tan(lat / 2 + Math.PI / 4));
    }

    private static double inverseMercator(double y) {
        return 2 * Math.atan(Math.exp(y)) - Math.PI / 2;
    }
}
