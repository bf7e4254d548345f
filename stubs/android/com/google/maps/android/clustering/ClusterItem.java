// Stand-in for the Google Maps Android utility library's ClusterItem (com.google.maps.android),
// written for this app.
package com.google.maps.android.clustering;

import com.google.android.m4b.maps.model.LatLng;

/**
 * Something that can be shown as a marker and grouped into clusters.
 */
public interface ClusterItem {
    LatLng getPosition();
}
