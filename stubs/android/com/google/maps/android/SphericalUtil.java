// Stand-in for the Google Maps Android utility library's SphericalUtil (com.google.maps.android),
// written for this app.
package com.google.maps.android;

import com.google.android.m4b.maps.model.LatLng;

/**
 * Distances and offsets on a sphere with the earth's mean radius.
 */
public final class SphericalUtil {
    /**
     * The earth's mean radius in meters.
     */
    static final double EARTH_RADIUS = 6371009;

    private SphericalUtil() {
    }

    /**
     * The great-circle distance in meters (haversine formula).
     */
    public static double computeDistanceBetween(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    /**
     * The point reached by going distance meters from the start along a great circle, setting
     * out at heading degrees clockwise from north (0 north, 90 east, 225 southwest).
     */
    public static LatLng computeOffset(LatLng from, double distance, double heading) {
        double angle = distance / EARTH_RADIUS;
        double bearing = Math.toRadians(heading);
        double lat1 = Math.toRadians(from.latitude);
        double lng1 = Math.toRadians(from.longitude);
        double sinLat2 = Math.sin(lat1) * Math.cos(angle) + Math.cos(lat1) * Math.sin(angle) * Math.cos(bearing);
        double lat2 = Math.asin(sinLat2);
        double lng2 = lng1 + Math.atan2(Math.sin(bearing) * Math.sin(angle) * Math.cos(lat1),
                Math.cos(angle) - Math.sin(lat1) * sinLat2);
        return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lng2));
    }
}
