/*
 * Shows a static map preview with the nearest human-trafficking incident and the user's position,
 * and caches a snapshot of it per screen orientation. LocationHelper gets this fragment as its
 * connection and failure listener; onConnected centres on the last GPS location or AUSTIN.
 * setupMap turns gestures off, sends every tap to the full map activity, and once the map has
 * loaded downloads featured news, marks the closest trafficking item and the user, fits the camera
 * and saves a delayed snapshot to a private PNG. onPause swaps that stored image in and drops the
 * map, and onResume gets the map back and brings the stored image to the front unless the fragment
 * was just created. mMapCenter is the shared state behind the camera position, the distance test
 * and the intents.
 */
package com.cyvotra.texasdps.fragment.trafficking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.m4b.maps.CameraUpdate;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.MapView;
import com.google.android.m4b.maps.MapsInitializer;
import com.google.android.m4b.maps.UiSettings;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.activity.NearbyFeaturedNewsMapActivity;
import com.cyvotra.texasdps.activity.ServicesPortalActivity;
import com.cyvotra.texasdps.model.FeaturedNews;
import com.cyvotra.texasdps.model.FeaturedNewsCategory;
import com.cyvotra.texasdps.model.IParseLoadComplete;
import com.cyvotra.texasdps.util.DeviceUtil;
import com.cyvotra.texasdps.util.ImageUtil;
import com.cyvotra.texasdps.util.LocationHelper;
import com.cyvotra.texasdps.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

public class TraffickingNearbyPreviewFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Zoom used whenever onLocationChanged recentres the map.
     */
    static final int ZOOM = 7;

    /**
     * Fallback centre used when no location is available or location services fail.
     */
    static final LatLng AUSTIN = new LatLng(30.25, -97.75);

    private ServicesPortalActivity mActivity;

    private LocationHelper mLocationHelper;

    private GoogleMap mMap;
    private MapView mMapView;
    private UiSettings mMapUiSettings;

    private ImageView mMapPreviewImageView;
    /**
     * Current centre: used for the camera, for picking the nearest incident and as the extras for
     * the full map; starts at AUSTIN and is changed only by onLocationChanged.
     */
    private LatLng mMapCenter = AUSTIN;

    /**
     * True from onCreate until the end of the first onResume, so it marks the first display after
     * creation.
     */
    private boolean justCreated = false;
    /**
     * True between onResume and onPause; the delayed snapshot only runs while it is set.
     */
    private boolean isVisible = false;
    /**
     * Set in onDestroy so that a late download result is ignored.
     */
    private boolean isDestroyed = false;

    /**
     * Markers currently on the map; kept in step with mMap.clear() and used by
     * fitMarkersAndAdjustMap for the camera bounds.
     */
    ArrayList<Marker> markers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroyed = false;
        // This cast throws a ClassCastException if the host is not a ServicesPortalActivity.
        mActivity = (ServicesPortalActivity) getActivity();

        mLocationHelper = new LocationHelper(getActivity(), this, this);

        justCreated = true;
        markers = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nearby_sex_offender_preview, container, false);

        if (view == null) {
            return null;
        }
        mMapPreviewImageView = (ImageView) view.findViewById(R.id.imageView);
        mMapView = (MapView) view.findViewById(R.id.mapNearbyPreview);
        // MapView needs its lifecycle forwarded; this fragment forwards onCreate, onResume,
        // onPause, onLowMemory, onSaveInstanceState and onDestroy.
        mMapView.onCreate(savedInstanceState);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
        // Puts the last stored snapshot in front before the map reference is dropped.
        showStoredPreviewImage();
        // Dropping the map means the next onResume gets it again and reruns setupMap, which starts
        // a fresh download once the map loads.
        mMap = null;
        mMapUiSettings = null;
        isVisible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        if (mMapView != null) {
            mMapView.onResume();
        }
        // Gets the map again after a pause; setupMap runs only when a map is newly obtained.
        setupMapIfNeeded();

        setHasOptionsMenu(false);

        // Show the stored preview unless the fragment was just created or no preview exists
        if (justCreated || !ImageUtil.privateImageExists(getActivity(), getPreviewImageName())) {
            // On the first resume after creation the stored file is removed, so the preview from
            // this instance comes only from its own snapshot.
            ImageUtil.privateImageDelete(getActivity(), getPreviewImageName());
        } else {
            // On later resumes the stored snapshot is drawn over the map view.
            mMapPreviewImageView.bringToFront();
        }

        justCreated = false;

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (getActivity() == null) {
            return;
        }

        // The connection can arrive before onResume has obtained the map, so the map is set up
        // here as well.
        setupMapIfNeeded();

        // moves map and updates values with users current location
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // Check if GPS provider is enabled and move map to users current location
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Without permission or a fix there is no last location; AUSTIN stands in for it.
            LatLng lastLocation = mLocationHelper.getLastLocation(getActivity());
            onLocationChanged(lastLocation != null ? lastLocation : AUSTIN);
        } else if (getActivity() != null) {
            // display alert to user
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

            alertDialogBuilder.setTitle(getString(R.string.location_services_unavailable_title));
            alertDialogBuilder.setMessage(getString(R.string.location_services_unavailable_content));

            alertDialogBuilder.setNegativeButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            // Still centres on AUSTIN while the alert is showing.
            onLocationChanged(AUSTIN);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        mLocationHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (getActivity() != null) {
            // display alert to user
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

            alertDialogBuilder.setTitle(getString(R.string.location_services_error_title));
            alertDialogBuilder.setMessage(getString(R.string.location_services_error_content));

            alertDialogBuilder.setNegativeButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The AUSTIN fallback happens only when the user dismisses the error
                            // dialog.
                            onLocationChanged(AUSTIN);
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Recentres at ZOOM whenever there is a map. Markers are redrawn only when cached incidents
     * exist; otherwise the map's current contents stay.
     */
    private void onLocationChanged(LatLng location) {
        mMapCenter = location;
        // Without a map (paused, or none to be had) only the centre is kept for the next load.
        if (mMap == null) {
            return;
        }
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mMapCenter, ZOOM));

        // Redraws only from cached incidents; with no cache the markers come from
        // downloadAndPopulateMapItems, and the camera stays centred at ZOOM without fitting.
        if (FeaturedNews.getCachedHTIncidents() != null && FeaturedNews.getCachedHTIncidents().size() > 0) {
            ArrayList<FeaturedNews> featuredNewsList = FeaturedNews.getCachedHTIncidents();
            // Map and marker list are cleared together so that markers matches what is drawn.
            mMap.clear();
            markers.clear();
            // markers for incidents
            FeaturedNews featuredNews = getClosestFeaturedNewsCategory(featuredNewsList);
            if (featuredNews != null) {
                LatLng location1 = featuredNews.getLocation();
                if (null != location1) {
                    // adding to the map.
                    MarkerOptions markerOptions = new MarkerOptions().position(location1)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ht_location))
                            .title(featuredNews.getTitle());
                    Marker m = mMap.addMarker(markerOptions);
                    markers.add(m);
                }
            }
            // The user's marker is added at mMapCenter after the incident marker, whether or not
            // an incident was found.
            Marker m = LocationUtil.addMyLocationMarkerAndReturnIt(mMap, mMapCenter);
            markers.add(m);

        }
    }

    /**
     * Gets the map only once per null reference; setupMap runs only when getMap returns a map.
     */
    private void setupMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            if (mMapView != null) {
                mMap = mMapView.getMap();
                // The maps library must be initialized before its factories, such as
                // BitmapDescriptorFactory and CameraUpdateFactory, are used.
                MapsInitializer.initialize(getActivity());
                // Check if we were successful in obtaining the map.
                if (mMap != null) {
                    setupMap();
                }
            }
        }
    }

    /**
     * Starts the download of featured news with locations; only onLoadComplete acts on the result.
     */
    private void downloadAndPopulateMapItems() {
        FeaturedNews.getFeaturedNewsItemsWithLocations(getActivity(), new IParseLoadComplete<List<FeaturedNews>>() {
            @Override
            public void onPreLoad() {

            }

            @Override
            public void onLoadComplete(List<FeaturedNews> featuredNewsList) {

                // The result can arrive after the fragment is destroyed or detached.
                if (isDestroyed || getActivity() == null) {
                    return;
                }

                // While paused there is no map; the next resume runs setupMap, which triggers a
                // new download.
                if (mMap == null) {
                    return;
                }
                mMap.clear();
                markers.clear();


                // markers for incidents
                FeaturedNews featuredNews = getClosestFeaturedNewsCategory(featuredNewsList);
                if (featuredNews != null) {
                    LatLng location = featuredNews.getLocation();
                    if (null != location) {
                        // adding to the map.
                        MarkerOptions markerOptions = new MarkerOptions().position(location)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ht_location))
                                .title(featuredNews.getTitle());
                        Marker m = mMap.addMarker(markerOptions);
                        markers.add(m);
                    }
                }

                Marker m = LocationUtil.addMyLocationMarkerAndReturnIt(mMap, mMapCenter);
                markers.add(m);

                // Fits the camera to the incident and user markers, then schedules the snapshot.
                fitMarkersAndAdjustMap();
            }

            @Override
            public void onPostLoad() {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Returns the item nearest mMapCenter among items that have a category titled exactly "Human
     * Trafficking", or null if there is none or no centre. The distance is squared latitude
     * difference plus squared longitude difference times cos² of the centre latitude; at 30.25°
     * the scale is about 0.746, so an item 1° east (0.746) beats one 0.9° north (0.81).
     */
    private FeaturedNews getClosestFeaturedNewsCategory(List<FeaturedNews> featuredNewsList) {


        if (mMapCenter != null) {
            double scale = Math.pow(Math.cos(Math.toRadians(mMapCenter.latitude)), 2.0);
            // -1 marks that nothing has matched yet; real squared distances are never negative.
            double minDist = -1;
            FeaturedNews minFeatureNews = null;

            for (FeaturedNews featuredNews : featuredNewsList) {
                // An item with several matching categories is tested again at the same distance,
                // and the strict comparison keeps the first match.
                for (FeaturedNewsCategory category : featuredNews.getCategories()) {
                    if ("Human Trafficking".equals(category.getTitle())) {
                        LatLng location = featuredNews.getLocation();
                        double testDist = ( (mMapCenter.latitude) - (location.latitude) )
                                    * ( (mMapCenter.latitude) - (location.latitude) )
                             + ( (mMapCenter.longitude) - (location.longitude) )
                                    * ( (mMapCenter.longitude) - (location.longitude) )
                                      * scale;
                        if ((minDist == -1) || testDist < minDist) {
                            minDist = testDist;
                            minFeatureNews = featuredNews;
                        }
                    }
                }
            }

            return minFeatureNews; // returns null if none found
        }

        return null;
    }


    /**
     * Does nothing without markers; otherwise the camera is moved to bounds covering every marker,
     * with 50 dp of padding converted to pixels.
     */
    private void fitMarkersAndAdjustMap() {

        if (markers != null && markers.size() != 0) {
            LatLngBounds.Builder b = new LatLngBounds.Builder();
            for (Marker m : markers) {
                b.include(m.getPosition());
            }

            int padding = DeviceUtil.dpToPx(getActivity(), 50); // offset from edges of the map in pixels
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(b.build(), padding);

            mMap.moveCamera(cu);

            // take map snapshot

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && isVisible) {
                        // false: the image is only saved here, and showStoredPreviewImage displays
                        // it at the next pause.
                        takeMapSnapshot(false);
                    }
                }

            }, 2200);
        }
    }

    private void setupMap() {

        LocationUtil.clearMap(mMap);

        mMapUiSettings = mMap.getUiSettings();
        // Gestures are off so the preview stays still; taps are handled only by the click
        // listeners below.
        mMapUiSettings.setAllGesturesEnabled(false);
        mMapUiSettings.setMyLocationButtonEnabled(false);
        mMapUiSettings.setZoomControlsEnabled(false);

        mMap.setMyLocationEnabled(false);

        // Any tap opens the full map activity with the current centre passed as "last_lat" and
        // "last_lon".
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // take user to map expanded
                Intent mapIntent = new Intent(getActivity(), NearbyFeaturedNewsMapActivity.class);
                mapIntent.putExtra("last_lat", mMapCenter.latitude);
                mapIntent.putExtra("last_lon", mMapCenter.longitude);
                startActivity(mapIntent);
            }
        });
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // take user to map expanded
                Intent mapIntent = new Intent(getActivity(), NearbyFeaturedNewsMapActivity.class);
                mapIntent.putExtra("last_lat", mMapCenter.latitude);
                mapIntent.putExtra("last_lon", mMapCenter.longitude);
                startActivity(mapIntent);
                // Returning true consumes the click, so the map's default marker handling does not
                // run.
                return true;
            }
        });
        // Every camera move asks the host, if it is exactly ServicesPortalActivity, to scroll to
        // the trafficking content.
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                FragmentActivity activity = getActivity();
                if (activity != null && activity.getClass() == ServicesPortalActivity.class) {
                    ServicesPortalActivity servicesPortalActivity = (ServicesPortalActivity) activity;
                    servicesPortalActivity.scrollToDisplayHTContent();
                }
            }
        });

        final boolean orientationWasChanged = justCreated;
        // Items are loaded only after the map finishes loading, so each setupMap, meaning each
        // resume with a new map, triggers a new download.
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                downloadAndPopulateMapItems();
            }
        });
    }

    /**
     * Saves a snapshot of the current map under the orientation's file name; the flag decides
     * whether it is shown once saved.
     */
    private void takeMapSnapshot(final boolean showImageAfterSnapshot) {
        if (mMap != null) {
                mMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(final Bitmap bitmap) {

                        ImageUtil.saveBitmapToFile(getActivity(), bitmap, getPreviewImageName(), new ImageUtil.SaveBitmapToFileListener() {
                            @Override
                            public void saveBitmapToFileFinished(String filePath) {
                                // The fragment may be detached by now, so the activity is
                                // not used to reach the UI thread.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (showImageAfterSnapshot && getActivity() != null) {
                                            showStoredPreviewImage();
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
        }
    }

    /**
     * Does nothing when detached or when no stored file decodes; otherwise the old bitmap in the
     * view is recycled before the new one is set and raised.
     */
    private void showStoredPreviewImage() {
        if (getActivity() == null) {
            return;
        }

        Bitmap bitmap = ImageUtil.decodeBitmapFromPrivateImage(getActivity(), getPreviewImageName());
        if (bitmap != null) {
            ImageUtil.recycleImageView(mMapPreviewImageView);
            mMapPreviewImageView.setImageBitmap(bitmap);
            mMapPreviewImageView.bringToFront();
        }
    }

    /**
     * Each orientation has its own file, so portrait and landscape snapshots do not replace each
     * other; the value from DeviceUtil goes into the name.
     */
    public String getPreviewImageName() {
        return "htnearmepreviewimage" + String.valueOf(DeviceUtil.getDeviceCurentOrientation(getActivity())) + ".png";
    }
}
