// Stand-in for the Google Maps Android utility library's ClusterManager (com.google.maps.android),
// written for this app.
package com.google.maps.android.clustering;

/**
 * Holds the click listener types of a cluster manager. The app's own
 * com.cyvotra.texasdps.util.ClusterManager does the clustering and takes these listeners.
 */
public class ClusterManager<T extends ClusterItem> {
    /**
     * Called when a cluster marker is tapped; return true to consume the tap.
     */
    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    /**
     * Called when a single item's marker is tapped; return true to consume the tap.
     */
    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }
}
