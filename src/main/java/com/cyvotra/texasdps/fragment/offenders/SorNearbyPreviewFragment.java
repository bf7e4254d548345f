package com.cyvotra.texasdps.fragment.offenders;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.MapView;
import com.google.android.m4b.maps.MapsInitializer;
import com.google.android.m4b.maps.UiSettings;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.activity.NearbySexOffenderMapActivity;
import com.cyvotra.texasdps.util.ClusterManager;
import com.cyvotra.texasdps.util.DeviceUtil;
import com.cyvotra.texasdps.util.ImageUtil;
import com.cyvotra.texasdps.util.LocationHelper;
import com.cyvotra.texasdps.util.LocationUtil;
import com.cyvotra.texasdps.util.MapsPermissionHelper;

public class SorNearbyPreviewFragment extends Fragment implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
	private final static String TAG = "TexasDPS";

	static final LatLng AUSTIN = new LatLng(30.25, -97.75);
	/**
	 * One mile in meters, the radius of the query circle around the map center.
	 */
	static final float RADIUS = SorNearbyPreviewFragment.METERS_PER_MILE;// meters (1mile = 1609.34m)
	static final float METERS_PER_MILE = 1609.34f;
	static final int ZOOM = 14;

	private GoogleMap mMap;
	private LatLng mMapCenter = AUSTIN;

	private UiSettings mUiSettings;
	private LocationHelper mLocationHelper;
	private MapsPermissionHelper mMapsPermHelper;

	private boolean justCreated = false;

	private boolean onDestroyCalled = false;

	LocationRequest mLocationRequest;
	private boolean mLocationEnabled = false;
	private boolean mLocationListening = false;

	private MapView mMapView;
	private ClusterManager mClusterManager;
	private ImageView mMapPreviewImageView;

	/**
	 * Milliseconds per second
	 */
	private static final int MILLISECONDS_PER_SECOND = 1000;

	/**
	 * The desired interval for location updates. Inexact. Updates may be more
	 * or less frequent.
	 */
	private static final long UPDATE_INTERVAL = MILLISECONDS_PER_SECOND
			* SorNearbyPreviewFragment.UPDATE_INTERVAL_IN_SECONDS;

	/**
	 * The fastest rate for active location updates. Updates will never be more
	 * frequent than this value.
	 */
	private static final long FASTEST_INTERVAL = MILLISECONDS_PER_SECOND
			* SorNearbyPreviewFragment.FASTEST_INTERVAL_IN_SECONDS;

	/**
	 * The update interval
	 */
	public static final int UPDATE_INTERVAL_IN_SECONDS = 5;

	/**
	 * A fast ceiling of update intervals
	 */
	private static final int FASTEST_INTERVAL_IN_SECONDS = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The field outlives a destroy only when the instance is reused, so it is reset here.
		onDestroyCalled = false;

		// This fragment acts as both the connection callback and the location listener for the
		// helper.
		mLocationHelper = new LocationHelper(getActivity(), this, this);
		mMapsPermHelper = new MapsPermissionHelper();

		justCreated = true;

		// Create the LocationRequest object
		mLocationRequest = LocationRequest.create();
		// Use high accuracy
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		// Set the update interval to 5 seconds
		mLocationRequest.setInterval(UPDATE_INTERVAL);
		// Set the fastest update interval to 5 seconds as well
		mLocationRequest.setFastestInterval(UPDATE_INTERVAL);

		mLocationHelper.checkPermissions(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(
				R.layout.fragment_nearby_sex_offender_preview, container, false);

		if (rootView == null) {
			// something went wrong
			return null;
		}
		

		mMapsPermHelper.applyPermissions(getActivity());		
		

		mMapPreviewImageView = (ImageView) rootView.findViewById(R.id.imageView);

		mMapView = (MapView) rootView.findViewById(R.id.mapNearbyPreview);
		// MapView needs the host's lifecycle calls forwarded: create, resume, pause, low memory,
		// save state and destroy.
		mMapView.onCreate(savedInstanceState);

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();

		if (mMapView != null) {
			mMapView.onPause();
		}

		// Cover the paused map with the stored snapshot so the preview area is not blank.
		showStoredPreviewImage();
		// Dropping the map makes setupMapIfNeeded rebuild it and its listeners on the next resume.
		// Until then onLocationChanged ignores updates because mMap is null.
		mMap = null;
		mUiSettings = null;

		// mLocationListening tracks the active subscription, so each request is paired with
		// exactly one stop.
		if (mLocationEnabled && mLocationListening) {
			// no need to monitor when paused if it is monitoring - the map will
			// not be visible so there is no need to waste battery
			mLocationHelper.stopLocationUpdates(
					getActivity(),
					this);
			mLocationListening = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mMapView != null) {
			mMapView.onResume();
		}

		setupMapIfNeeded();
		setHasOptionsMenu(false);

		if (mLocationEnabled && !mLocationListening) {
			// resume monitoring now that the map is visible again
			mLocationHelper.requestLocationUpdates(
					getActivity(), mLocationRequest, this);
			mLocationListening = true;
		}

		// On the first resume, onConnected supplies the location instead. Later resumes replay
		// mMapCenter so the rebuilt map gets its camera, circle and markers back.
		if (!justCreated) {
			// the map can lose focus when the view gets refreshed - give the
			// focus back to this map while it is in view
			mMapView.requestFocus();

			// If we have already gotten location from the map, use that instead
			// of first or last available location - also required to update
			// pins on the screen properly when the map is re-initialized
			onLocationChanged(mMapCenter);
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
	public void onDestroyView() {
		super.onDestroyView();
		// A view created again brings its own MapView, so this one is destroyed with its view.
		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		onDestroyCalled = true;

		if (mLocationEnabled && mLocationListening) {
			mLocationHelper.stopLocationUpdates(
					getActivity(),
					this);
			mLocationListening = false;
		}

		// cleanup memory
		ImageUtil.recycleImageView(mMapPreviewImageView);
		if (mMapView != null) {
			mMapView.onDestroy();
		}

		mMap = null;
		// Clearing the view makes later lifecycle forwarding and setupMapIfNeeded skip the map.
		mMapView = null;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		if (getActivity() == null) {
			return;
		}

		setupMapIfNeeded();

		LocationManager locationManager = (LocationManager) getActivity()
				.getSystemService(Context.LOCATION_SERVICE);

		boolean isLocationEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		if (isLocationEnabled) {
			// Updates start only when a GPS or network provider is on and permission is held. This
			// is the only place mLocationEnabled becomes true.
			if (mLocationHelper.checkPermissions(getActivity())) {
				// user has enabled location services and there is permission to
				// use it
				mLocationEnabled = true;
				mLocationHelper.requestLocationUpdates(
						getActivity(), mLocationRequest, this);
				mLocationListening = true;
				Criteria criteria = new Criteria();
				// With enabledOnly set to false, getBestProvider may name a disabled provider.
				// getLastKnownLocation can return null, which falls back to Austin.
				Location location = locationManager
						.getLastKnownLocation(locationManager
								.getBestProvider(criteria, false));
				if (location != null) {
					onLocationChanged(location);
				} else {
					showLocationAlertAndShowAustin();
				}
			} else {
				showLocationAlertAndShowAustin();
			}
		} else {
			showLocationAlertAndShowAustin();
		}
	}

	/**
	 * Callback for the result from requesting permissions. This method is
	 * invoked for every call on {@link #requestPermissions(String[], int)}.
	 * <p>
	 * <strong>Note:</strong> It is possible that the permissions request
	 * interaction with the user is interrupted. In this case you will receive
	 * empty permissions and results arrays which should be treated as a
	 * cancellation.
	 * </p>
	 * 
	 * @param requestCode
	 *            The request code passed in
	 *            {@link #requestPermissions(String[], int)}.
	 * @param permissions
	 *            The requested permissions. Never null.
	 * @param grantResults
	 *            The grant results for the corresponding permissions which is
	 *            either {@link android.content.pm.PackageManager#PERMISSION_GRANTED} or
	 *            {@link android.content.pm.PackageManager#PERMISSION_DENIED}. Never null.
	 * @see #requestPermissions(String[], int)
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		mLocationHelper.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
		mMapsPermHelper.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
	}

	/**
	 * Tells the user location is unavailable and centers the preview on Austin.
	 */
	private void showLocationAlertAndShowAustin() {
		if (getActivity() != null) {
			// Instantiate an AlertDialog.Builder with its constructor
			AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
					getActivity());

			builder.setTitle(getString(R.string.location_services_unavailable_title));
			builder.setMessage(getString(R.string.location_services_unavailable_content));

			builder.setNegativeButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			// Get the AlertDialog from create()
			AlertDialog dialog = builder.create();
			dialog.show();
		}

		// no usable location is available, fall back to the Austin area
		onLocationChanged(AUSTIN);
	}

	@Override
	public void onConnectionSuspended(int cause) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (getActivity() != null) {
			// Instantiate an AlertDialog.Builder with its constructor
			AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
					getActivity());

			builder.setTitle(getString(R.string.location_services_error_title));
			builder.setMessage(getString(R.string.location_services_error_content));

			builder.setNegativeButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// On connection failure the Austin fallback waits until the user
							// dismisses the dialog.
							onLocationChanged(AUSTIN);
						}
					});

			// Get the AlertDialog from create()
			AlertDialog dialog = builder.create();
			dialog.show();
		}

	}

	private void onLocationChanged(LatLng latLng) {
		// With no map (paused or not yet set up) the update is dropped and mMapCenter keeps its
		// old value.
		if (latLng != null && mMap != null) {
			mMapCenter = latLng;
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mMapCenter, ZOOM));

			LocationUtil.updateQueryCircle(getActivity(), mMap,
					mMapCenter, RADIUS);

			LocationUtil.updateMarkers(
					getActivity(),
					mMap,
					mClusterManager,
					mMapCenter,
					mMapCenter,
					ZOOM, false, null);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Expects a non-null Location; it is converted to a LatLng and sent down the shared update
		// path.
		onLocationChanged(new LatLng(location.getLatitude(),
				location.getLongitude()));
	}

	/***** MAP SETUP *****/

	private void setupMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null && mMapView != null) {
			mMap = mMapView.getMap();
			// Initializes the maps library before CameraUpdateFactory and related factories are
			// used.
			MapsInitializer.initialize(getActivity());

			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				setupMap();
			}
		}
	}

	/**
	 * This is where we can add markers or lines, add listeners or move the
	 * camera.
	 * <p>
	 * This should only be called when we are sure that {@link #mMap}
	 * is not null.
	 */
	@SuppressWarnings("unchecked")
	private void setupMap() {
		// Each time the map is acquired again after a pause, setup starts from an empty map.
		LocationUtil.clearMap(mMap);

		mUiSettings = mMap.getUiSettings();

		// Disable all gestures
		mUiSettings.setAllGesturesEnabled(false);

		// Disable default map buttons
		mUiSettings.setMyLocationButtonEnabled(false);
		mUiSettings.setZoomControlsEnabled(false);

		// Disable the GPS dot
		mMap.setMyLocationEnabled(false);

		mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng point) {
				Intent intent = new Intent(getActivity(),
						NearbySexOffenderMapActivity.class);

				// Hands the current center to the full map as two doubles, so it opens at the same
				// spot.
				intent.putExtra("last_lat", mMapCenter.latitude);
				intent.putExtra("last_lon", mMapCenter.longitude);

				startActivity(intent);
			}
		});

		mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker clickedMarker) {
				Intent intent = new Intent(getActivity(),
						NearbySexOffenderMapActivity.class);

				intent.putExtra("last_lat", mMapCenter.latitude);
				intent.putExtra("last_lon", mMapCenter.longitude);

				startActivity(intent);

				// Returning true consumes the click, so the map's default marker handling does not
				// run.
				return true;
			}
		});

		// Captured now because onResume clears justCreated right after the first setup. Only the
		// map built straight after onCreate takes a snapshot; a map rebuilt after a pause sees
		// false and skips it.
		final boolean finalJustCreated = justCreated;

		mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				// Skip the snapshot if the fragment was destroyed before the tiles finished
				// loading.
				if (finalJustCreated && mMap != null && getActivity() != null
						&& !onDestroyCalled) {
					mMap.snapshot(new GoogleMap.SnapshotReadyCallback() {

						@Override
						public void onSnapshotReady(Bitmap snapshot) {
							if (getActivity() != null) {
								ImageUtil.saveBitmapToFile(getActivity(),
										snapshot, getPreviewImageName(),
										new ImageUtil.SaveBitmapToFileListener() {

											@Override
											public void saveBitmapToFileFinished(
													String filename) {
												// Switch to the UI thread before the delayed call
												// touches the image view. The fragment may be
												// detached by now, so the activity is not used here.
												new Handler(Looper.getMainLooper())
														.post(
																new Runnable() {

																	// The stored image replaces the live map about 1000
																	// ms after the save finishes.
																	@Override
																	public void run() {
																		// show
																		// the
																		// saved
																		// snapshot
																		// after
																		// a
																		// short
																		// delay
																		new Handler()
																				.postDelayed(
																						new Runnable() {
																							@Override
																							public void run() {
																								if (getActivity() != null) {
																									showStoredPreviewImage();
																								}
																							}
																						},
																						1000);

																	}
																});
											}
										});
							}
						}

					});
				}
			}
		});

		// A fresh ClusterManager is bound to the current map instance and listens for camera
		// changes.
		mClusterManager = new ClusterManager<>(getActivity(),
				mMap);
		mMap.setOnCameraChangeListener(mClusterManager);
	}

	private void showStoredPreviewImage() {
		if (getActivity() != null) {
			Bitmap bmap = ImageUtil.decodeBitmapFromPrivateImage(
					getActivity(),
					getPreviewImageName());

			if (bmap != null) {
				// first remove any existing image (potentially first would
				// never make it to gc for awhile). this will help eliminate low
				// memory conditions faster
				ImageUtil.recycleImageView(mMapPreviewImageView);
				mMapPreviewImageView.setImageBitmap(bmap);
				mMapPreviewImageView.bringToFront();
			}
		}
	}

	/**
	 * The orientation is part of the file name, so portrait and landscape snapshots are kept
	 * apart. An orientation value of 2 gives "nearmepreviewimage2.png".
	 */
	public String getPreviewImageName() {
		return "nearmepreviewimage"
				+ String.valueOf(DeviceUtil
						.getDeviceCurentOrientation(getActivity()))
				+ ".png";
	}

	/**
	 * Public counterpart of the stop in onPause, for hosts that need to end updates early.
	 */
	public void stopLocationUpdates() {
		if (mLocationEnabled && mLocationListening) {
			// no need to monitor when paused if it is monitoring - the map will
			// not be visible so there is no need to waste battery
			mLocationHelper.stopLocationUpdates(
					getActivity(),
					this);
			mLocationListening = false;
		}
	}
}
