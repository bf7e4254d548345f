package com.cyvotra.texasdps.util;

import android.content.Context;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.cyvotra.texasdps.model.MapIndividual;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The map's own clustering. Items that lie within CLUSTER_DISTANCE world pixels of each other at
 * the map's current zoom are shown as one marker; a lone item keeps its own marker. Register the
 * manager as the map's camera listener (it re-clusters when the zoom changes, then passes the
 * change on to its own camera listener) and marker click listener (it tells the cluster and item
 * listeners which cluster or item was tapped).
 * <p>
 * A MapIndividual is drawn with its risk marker; a cluster with the "stack" marker of its most
 * severe individual, or of the selected one when the cluster holds it.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener,
        GoogleMap.OnMarkerClickListener {

    /**
     * Items closer than this, in world pixels at the current zoom (256 per tile side), share a
     * cluster. At zoom 14 that is about 330 m in Texas.
     */
    private static final double CLUSTER_DISTANCE = 40;

    private final GoogleMap mMap;

    private final List<T> mItems = new ArrayList<>();

    /**
     * The markers this manager added, with the cluster or the item each one stands for.
     */
    private final Map<Marker, StaticCluster<T>> mClusterMarkers = new HashMap<>();
    private final Map<Marker, T> mItemMarkers = new HashMap<>();

    /**
     * The zoom the markers were last clustered for, or -1 before the first clustering.
     */
    private float mClusteredZoom = -1;

    private GoogleMap.OnCameraChangeListener mOnCameraChangeListener;
    private com.google.maps.android.clustering.ClusterManager.OnClusterClickListener<T> mOnClusterClickListener;
    private com.google.maps.android.clustering.ClusterManager.OnClusterItemClickListener<T> mOnClusterItemClickListener;

    /**
     * The context is not needed for clustering; the map is where the markers go.
     */
    public ClusterManager(Context context, GoogleMap map) {
        mMap = map;
    }

    public void addItems(Collection<T> items) {
        mItems.addAll(items);
    }

    /**
     * Forgets the items. Their markers stay on the map until the next cluster().
     */
    public void clearItems() {
        mItems.clear();
    }

    public void setOnCameraChangeListener(GoogleMap.OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public void setOnClusterClickListener(
            com.google.maps.android.clustering.ClusterManager.OnClusterClickListener<T> listener) {
        mOnClusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(
            com.google.maps.android.clustering.ClusterManager.OnClusterItemClickListener<T> listener) {
        mOnClusterItemClickListener = listener;
    }

    /**
     * Groups the items for the map's current zoom and replaces this manager's markers with one
     * marker per cluster or lone item. Markers that others added to the map are left alone.
     */
    public void cluster() {
        float zoom = mMap.getCameraPosition().zoom;
        mClusteredZoom = zoom;

        for (Marker marker : mClusterMarkers.keySet()) {
            marker.remove();
        }
        for (Marker marker : mItemMarkers.keySet()) {
            marker.remove();
        }
        mClusterMarkers.clear();
        mItemMarkers.clear();

        for (StaticCluster<T> cluster : computeClusters(mItems, zoom)) {
            if (cluster.getSize() == 1) {
                T item = cluster.mItems.get(0);
                Marker marker = mMap.addMarker(markerOptionsForItem(item));
                mItemMarkers.put(marker, item);
            } else {
                Marker marker = mMap.addMarker(markerOptionsForCluster(cluster));
                mClusterMarkers.put(marker, cluster);
            }
        }
    }

    /**
     * Greedy distance clustering in list order: each item not yet taken starts a cluster and takes
     * every later free item within CLUSTER_DISTANCE of it. A cluster sits at the mean position of
     * its items.
     */
    static <T extends ClusterItem> List<StaticCluster<T>> computeClusters(List<T> items, float zoom) {
        double worldSize = 256 * Math.pow(2, zoom);
        int count = items.size();
        double[] xs = new double[count];
        double[] ys = new double[count];
        for (int i = 0; i < count; i++) {
            LatLng position = items.get(i).getPosition();
            xs[i] = worldX(position, worldSize);
            ys[i] = worldY(position, worldSize);
        }

        boolean[] taken = new boolean[count];
        List<StaticCluster<T>> clusters = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (taken[i]) {
                continue;
            }
            taken[i] = true;
            List<T> members = new ArrayList<>();
            members.add(items.get(i));
            for (int j = i + 1; j < count; j++) {
                if (!taken[j] && Math.hypot(xs[j] - xs[i], ys[j] - ys[i]) <= CLUSTER_DISTANCE) {
                    taken[j] = true;
                    members.add(items.get(j));
                }
            }
            clusters.add(new StaticCluster<>(members));
        }
        return clusters;
    }

    /**
     * Web Mercator projection of a position onto a square world of worldSize pixels.
     */
    private static double worldX(LatLng position, double worldSize) {
        return (position.longitude + 180) / 360 * worldSize;
    }

    private static double worldY(LatLng position, double worldSize) {
        double sin = Math.sin(Math.toRadians(position.latitude));
        // Clamped so the poles do not give infinity.
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    private MarkerOptions markerOptionsForItem(T item) {
        MarkerOptions options = new MarkerOptions().position(item.getPosition());
        if (item instanceof MapIndividual) {
            MapIndividual individual = (MapIndividual) item;
            options.icon(BitmapDescriptorFactory.fromResource(individual.getRiskMarker(false)))
                    .title(individual.getName());
        }
        return options;
    }

    private MarkerOptions markerOptionsForCluster(StaticCluster<T> cluster) {
        MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
        MapIndividual shown = null;
        for (T item : cluster.mItems) {
            if (!(item instanceof MapIndividual)) {
                continue;
            }
            MapIndividual individual = (MapIndividual) item;
            if (individual.isSelected()) {
                shown = individual;
                break;
            }
            // A lower severity is more severe.
            if (shown == null || individual.getRiskSeverity() < shown.getRiskSeverity()) {
                shown = individual;
            }
        }
        if (shown != null) {
            options.icon(BitmapDescriptorFactory.fromResource(shown.getRiskMarker(true)));
        }
        return options.title(String.valueOf(cluster.getSize()));
    }

    /**
     * Re-clusters when the zoom differs from the one last clustered for, then passes the change on.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (cameraPosition.zoom != mClusteredZoom) {
            cluster();
        }
        if (mOnCameraChangeListener != null) {
            mOnCameraChangeListener.onCameraChange(cameraPosition);
        }
    }

    /**
     * Returns the cluster or item listener's answer, or false for a marker this manager did not
     * add (or without a listener), so the map handles it.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        StaticCluster<T> cluster = mClusterMarkers.get(marker);
        if (cluster != null) {
            return mOnClusterClickListener != null && mOnClusterClickListener.onClusterClick(cluster);
        }
        T item = mItemMarkers.get(marker);
        if (item != null) {
            return mOnClusterItemClickListener != null && mOnClusterItemClickListener.onClusterItemClick(item);
        }
        return false;
    }

    /**
     * A fixed group of items at their mean position.
     */
    static class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final List<T> mItems;
        private final LatLng mPosition;

        StaticCluster(List<T> items) {
            mItems = items;
            double latitude = 0;
            double longitude = 0;
            for (T item : items) {
                LatLng position = item.getPosition();
                latitude += position.latitude;
                longitude += position.longitude;
            }
            mPosition = new LatLng(latitude / items.size(), longitude / items.size());
        }

        @Override
        public LatLng getPosition() {
            return mPosition;
        }

        @Override
        public Collection<T> getItems() {
            return Collections.unmodifiableList(mItems);
        }

        @Override
        public int getSize() {
            return mItems.size();
        }
    }
}
