// Stand-in for the Google Maps Android utility library's Cluster (com.google.maps.android),
// written for this app.
package com.google.maps.android.clustering;

import com.google.android.m4b.maps.model.LatLng;

import java.util.Collection;

/**
 * A group of items shown as one marker at the cluster's position.
 */
public interface Cluster<T extends ClusterItem> {
    LatLng getPosition();

    Collection<T> getItems();

    int getSize();
}
