/*
 * Draws and filters clustered map markers for individuals, keeping state in static fields: the
 * last loaded list, the expanded bounds that list covers, and the active query shape (a circle, a
 * user-drawn polygon, or neither). updateMarkers turns the shape or zoom level into query bounds
 * and reloads through MapIndividual.loadNearby only when the cached bounds don't cover them.
 * updateMap then clears the map, redraws the shape, filters and sorts the cached list, hands it to
 * the ClusterManager and notifies the listener. Because the fields are static, all callers share
 * one shape and one result set.
 */
package com.cyvotra.texasdps.util;

import android.content.Context;
import android.graphics.Point;
import android.location.Address;
import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.Projection;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.Circle;
import com.google.android.m4b.maps.model.CircleOptions;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.google.android.m4b.maps.model.Polygon;
import com.google.android.m4b.maps.model.PolygonOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.model.MapIndividual;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocationUtil {

    private static final String TAG = "TexasDPS";
	
	/**
	 * Filled only by a successful load, and read by filterVisible on every redraw until the next
	 * successful load replaces it.
	 */
	private static List<MapIndividual> mMapIndividuals;
	/**
	 * The expanded area the current list was loaded for. A request inside it is served from
	 * mMapIndividuals without a new load.
	 */
	private static LatLngBounds mQueryBounds;

    private static Circle mCircle;
    private static Polygon mPolygon;

	// Earth's circumference in meters
    static final int EARTH_CIRCUMFERENCE = 40075000;

	/**
	 * Set by updateQueryCircle and updateUserDrawnPolygon, each of which clears the other. While
	 * both are false, the query bounds come from the zoom level.
	 */
	private static boolean mShowCircle;
	private static boolean mShowPolygon;

    /**
     * Also drops the stored shapes, while the mode flags keep their values. With the circle or
     * polygon flag still set, updateMarkers then finds no shape and returns without drawing.
     */
    public static void clearMap(GoogleMap mapV2) {
        mapV2.clear();

        if (mCircle != null) {
            mCircle.remove();
            mCircle = null;
        }

        if (mPolygon != null) {
            mPolygon.remove();
            mPolygon = null;
        }
    }

	public static void updateMarkers(Context context, GoogleMap mapV2, ClusterManager<MapIndividual> mClusterManager, LatLng myLatLng, LatLng queryLatLng, int zoomLevel, boolean centerChanged, OnDataSetChanged l) {
        
        LatLngBounds latLngBounds = null;
        if (mShowCircle) {
            if (mCircle != null) {
                // Offsets of 1.5 times the radius along the 225° and 45° bearings give the
                // southwest and northeast corners. A 1000 m circle gets corners 1500 m from its
                // center, which is a box about 2121 m on a side that encloses it.
                LatLng southwest = SphericalUtil.computeOffset(queryLatLng, 1.5* mCircle.getRadius(), 225);
                LatLng northeast = SphericalUtil.computeOffset(queryLatLng, 1.5* mCircle.getRadius(), 45);
                latLngBounds = new LatLngBounds(southwest, northeast);
            }
        } else if (mShowPolygon) {
            // An empty drawn polygon leaves mPolygon null, so the bounds stay null and the next
            // overload returns without redrawing.
            if (mPolygon != null) {
                latLngBounds = getLatLngBounds(mPolygon.getPoints());
            }

        } else {
            latLngBounds = getLatLngBounds(queryLatLng, zoomLevel);
        }
		
		updateMarkers(context, mapV2, mClusterManager, myLatLng, latLngBounds, centerChanged, l);
	}

    public static void updateMarkers(final Context context, final GoogleMap mapV2, final ClusterManager<MapIndividual> mClusterManager, final LatLng myLatLng, final LatLngBounds queryBounds, final boolean centerChanged, final OnDataSetChanged l) {
        if (queryBounds == null) {
            return;
        }

    	// A cache hit needs both requested corners to lie inside the last loaded bounds. The list
    	// is then redrawn without a network load.
    	if (mQueryBounds != null && mQueryBounds.contains(queryBounds.southwest) && mQueryBounds.contains(queryBounds.northeast)) {
            updateMap(context, mapV2, mClusterManager, myLatLng, queryBounds, l);
            
        } else {
            // Load a wider area than requested so small pans can reuse the cached results
            double deltaLng = queryBounds.northeast.longitude - queryBounds.southwest.longitude;
            double deltaLat = queryBounds.northeast.latitude - queryBounds.southwest.latitude;
            // Each side grows by half the span, which doubles both spans around the same center.
            // Bounds of 30..31 latitude and -98..-96 longitude become 29.5..31.5 and -99..-95.
            LatLng southwest2 = new LatLng(queryBounds.southwest.latitude - deltaLat/2, queryBounds.southwest.longitude - deltaLng/2);
            LatLng northeast2 = new LatLng(queryBounds.northeast.latitude + deltaLat/2, queryBounds.northeast.longitude + deltaLng/2);

            final LatLngBounds expandedBounds = new LatLngBounds(southwest2, northeast2);
            MapIndividual.loadNearby(context, expandedBounds, centerChanged, new MapIndividual.OnLoadComplete() {
                @Override
                public void onLoadComplete(List<MapIndividual> list) {
                    // The expanded bounds and the list are stored together, so the cache check
                    // compares against the area this list was loaded for. The redraw still uses
                    // the caller's unexpanded bounds.
                    mQueryBounds = expandedBounds;
                    mMapIndividuals = list;

                    updateMap(context, mapV2, mClusterManager, myLatLng, queryBounds, l);
                }

                @Override
                public void onError() {
                    // On failure the previous list and bounds stay, so the map is redrawn from the
                    // older data. A later request outside the old bounds triggers a new load.
                    updateMap(context, mapV2, mClusterManager, myLatLng, queryBounds, l);
                }
            });
        }
    }

    /**
     * Replaces any previous circle and drops any polygon, making the circle the only active shape.
     * updateMap calls this again after clearing the map, to redraw the circle around the new
     * center.
     */
    public static void updateQueryCircle(Context context, GoogleMap mapV2, LatLng queryLatLng, double radius) {
        if (mCircle != null) {
            mCircle.remove();
        }

        mCircle = mapV2.addCircle(new CircleOptions()
                .center(queryLatLng)
                .radius(radius)
                .strokeWidth(5));

        if (mPolygon != null) {
            mPolygon.remove();
            mPolygon = null;
        }

        mShowCircle = true;
        mShowPolygon = false;
    }

    public static void updateUserDrawnPolygon(Context context, GoogleMap mapV2, List<LatLng> points) {
        if (mPolygon != null) {
            mPolygon.remove();
        }

        PolygonOptions polygonOptions = new PolygonOptions().addAll(points)
                .strokeColor(context.getResources().getColor(android.R.color.black));

        // With no points nothing is drawn and mPolygon stays null, yet polygon mode is still
        // switched on.
        if (points.size() > 0) {
            mPolygon = mapV2.addPolygon(polygonOptions);

        } else {
            mPolygon = null;
        }

        if (mCircle != null) {
            mCircle.remove();
            mCircle = null;
        }

        mShowCircle = false;
        mShowPolygon = true;
    }
	
	public static void addMyLocationMarker(GoogleMap mapV2, LatLng myLatLng) {
		mapV2.addMarker(new MarkerOptions()
				.position(myLatLng)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation)));
	}

	public static Marker addMyLocationMarkerAndReturnIt(GoogleMap mapV2, LatLng myLatLng) {
		return mapV2.addMarker(new MarkerOptions()
				.position(myLatLng)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation)));
	}

    /**
     * Redraws from the cached list without clearing the map and without notifying a listener,
     * sorting by distance from the user's position.
     */
    public static void updateMapMarkers(Context context, GoogleMap mapV2, ClusterManager<MapIndividual> mClusterManager, LatLng myLatLng) {
        List<MapIndividual> visibleMapIndividuals = new ArrayList<MapIndividual>();
        if (mMapIndividuals != null) {
            visibleMapIndividuals = filterVisible(mMapIndividuals, myLatLng);
        }

        addMarkers(context, mapV2, mClusterManager, visibleMapIndividuals);

        addMyLocationMarker(mapV2, myLatLng);

        mClusterManager.cluster();
    }

    /**
     * Returns what was handed to the ClusterManager: the cached list filtered by the active shape
     * and sorted nearest to the query center first.
     */
    private static List<MapIndividual> updateMap(Context context, GoogleMap mapV2, ClusterManager<MapIndividual> mClusterManager, LatLng myLatLng, LatLngBounds queryBounds, OnDataSetChanged l) {
		mapV2.clear();

        if (mShowCircle && mCircle != null) {
            // The clear above removed the shape, so it is redrawn here with its radius kept and
            // its center moved to the query center. This must come before filtering, because
            // filterVisible reads mCircle's center.
            updateQueryCircle(context, mapV2, queryBounds.getCenter(), mCircle.getRadius());
        }

        if (mShowPolygon && mPolygon != null) {
            updateUserDrawnPolygon(context, mapV2, mPolygon.getPoints());
        }

        List<MapIndividual> visibleMapIndividuals = new ArrayList<MapIndividual>();
        if (mMapIndividuals != null) {
            visibleMapIndividuals = filterVisible(mMapIndividuals, queryBounds.getCenter());
        }

        addMarkers(context, mapV2, mClusterManager, visibleMapIndividuals);

        // Hands MapIndividual's cache the same visible list that the listener receives.
        MapIndividual.setCachedResults(visibleMapIndividuals);
		
		addMyLocationMarker(mapV2, myLatLng);

		if (l != null) {
			l.onDataSetChanged(visibleMapIndividuals);
		}

        mClusterManager.cluster();

        return visibleMapIndividuals;
    }

    /**
     * Takes a list the caller has already filtered, so it skips both filtering and the shape
     * redraw. The shape removed by clear is not drawn again.
     */
    public static void reclusterMap(Context context, GoogleMap mapV2, ClusterManager<MapIndividual> mClusterManager, LatLng myLatLng, List<MapIndividual> visibleMapIndividuals, OnDataSetChanged l) {
        mapV2.clear();

        addMarkers(context, mapV2, mClusterManager, visibleMapIndividuals);
        MapIndividual.setCachedResults(visibleMapIndividuals);

        addMyLocationMarker(mapV2, myLatLng);

        if (l != null) {
            l.onDataSetChanged(visibleMapIndividuals);
        }

        mClusterManager.cluster();
    }

    private static List<MapIndividual> filterVisible(List<MapIndividual> marks, LatLng myLatLng) {
        List<MapIndividual> visibleMapIndividuals = new ArrayList<MapIndividual>();
        // A circle takes precedence over a polygon, and a mark exactly on the radius counts as
        // inside.
        if (mCircle != null) {
            LatLng center = mCircle.getCenter();
            for (MapIndividual mark : marks) {
                double distance = SphericalUtil.computeDistanceBetween(center, mark.getPosition());

                if (distance <= mCircle.getRadius()) {
                    visibleMapIndividuals.add(mark);
                }
            }

        } else if (mPolygon != null && mPolygon.getPoints().size() > 0) {
            List<LatLng> polygonPoints = mPolygon.getPoints();

            for (MapIndividual mark : marks) {
                // Passing true makes the edges geodesic, so points are tested against great-circle
                // edges rather than straight lines on the projection.
                if (PolyUtil.containsLocation(mark.getPosition(), polygonPoints, true)) {
                    visibleMapIndividuals.add(mark);
                }
            }

        } else {
            visibleMapIndividuals.addAll(marks);
        }

        // Sorts nearest first from the given point. Ties keep their order, since Collections.sort
        // is stable.
        Collections.sort(visibleMapIndividuals, new DistanceComparator(myLatLng));

        return visibleMapIndividuals;
    }

	/**
	 * Replaces the whole cluster item set, and each caller finishes with cluster() so the new set
	 * gets clustered.
	 */
	private static void addMarkers(Context context, GoogleMap mapV2, ClusterManager<MapIndividual> mClusterManager, List<MapIndividual> marks) {
		mClusterManager.clearItems();
        mClusterManager.addItems(marks);
	}
	
	/**
	 * At zoom 10, 40075000 / 1024 ≈ 39136 m, and times 1.5 that is about 58704 m from the center
	 * to each corner. Each zoom step halves this distance.
	 */
	public static LatLngBounds getLatLngBounds(LatLng center, int zoom) {
        // Covers 1.5 times the span visible at this zoom level
        double delta = 1.5* (EARTH_CIRCUMFERENCE/Math.pow(2, zoom));

        LatLng southwest = SphericalUtil.computeOffset(center, delta, 225);
        LatLng northeast = SphericalUtil.computeOffset(center, delta, 45);

        return new LatLngBounds(southwest, northeast);
    }

    /**
     * Needs at least one point, since it seeds from the first. updateMarkers calls it only when
     * mPolygon exists, which requires points.
     */
    private static LatLngBounds getLatLngBounds(List<LatLng> polygonPoints) {
        double swLat = polygonPoints.get(0).latitude;
        double swLng = polygonPoints.get(0).longitude;
        double neLat = polygonPoints.get(0).latitude;
        double neLng = polygonPoints.get(0).longitude;

        for (LatLng pt : polygonPoints) {
            swLat = Math.min(swLat, pt.latitude);
            swLng = Math.min(swLng, pt.longitude);
            neLat = Math.max(neLat, pt.latitude);
            neLng = Math.max(neLng, pt.longitude);
        }

        return new LatLngBounds(new LatLng(swLat, swLng), new LatLng(neLat, neLng));
    }

	public static String getAddress(Context context, LatLng latLng) {
		return getAddress(context, latLng.latitude, latLng.longitude);
	} 

	/**
	 * Returns an empty string when the lookup finds no address or throws IOException or
	 * NullPointerException.
	 * Otherwise it returns the first result's address lines after a leading newline, each line
	 * ending in a newline. For example, lines "A" and "B" give "\nA\nB\n".
	 */
	public static String getAddress(Context context, Double latitude, Double longitude) {
        String result = "";
        
        TDGeocodeUtil geoCodeUtil = new TDGeocodeUtil();
        try {
        	List<Address> addessList = geoCodeUtil.getFromLocation(latitude, longitude);
        	if ( !addessList.isEmpty() ) {
	            Address returnedAddress = addessList.get(0);
	            StringBuilder strReturnedAddress = new StringBuilder("\n");
	           
	            // The last index is inclusive, hence <=. An address without lines reports -1 and
	            // yields just the leading newline.
	            for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
	            	strReturnedAddress.append( returnedAddress.getAddressLine(i) ).append("\n");
	            }
	            result = strReturnedAddress.toString();
            }

        } catch (IOException e) {
            e.printStackTrace();

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
         
        return result;
    }
	
	// Allows us to smoothly animate a Marker position.
    public static void animateMarker(final GoogleMap mapV2, final Marker marker, final LatLng toPosition, final boolean hideMarker) {
        // The calling thread must have a Looper, and every animation frame runs on that thread.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = mapV2.getProjection();
        Point startPoint = proj.toScreenLocation(marker.getPosition());

        // The round trip through screen pixels snaps the start to the marker's on-screen position
        // under the current projection.
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);

        final long duration = 250;

        final Interpolator interpolator = new LinearInterpolator();
        
		handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // This is the fraction of 250 ms that has elapsed, capped at 1. At 125 ms, t is
                // 0.5 and the marker sits halfway in both latitude and longitude.
                float t = interpolator.getInterpolation(Math.min(1f, (float) elapsed / duration));
                double lng = t * toPosition.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * toPosition.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                if (t < 1.0) {
                    // Reposts about every 16 ms until t reaches 1. The last frame lands exactly on
                    // the target, and then visibility is set from hideMarker.
                    handler.postDelayed(this, 16);
                } else {

                    if (hideMarker) {
                        marker.setVisible(false);
                    } else {
                        marker.setVisible(true);
                    }
                }
            }
        });
	}

    private static class DistanceComparator implements Comparator<MapIndividual> {
        private LatLng center;

        DistanceComparator(LatLng center) {
            this.center = center;
        }

        @Override
        public int compare(MapIndividual mark1, MapIndividual mark2) {
            // Compares distances in meters from the fixed center, and equal distances compare as
            // 0.
            return Double.valueOf(SphericalUtil.computeDistanceBetween(center, mark1.getPosition())).compareTo(
                    SphericalUtil.computeDistanceBetween(center, mark2.getPosition()));
        }
    }

    public interface OnDataSetChanged {
        public void onDataSetChanged(List<MapIndividual> visibleMapIndividuals);
    }
	
}
