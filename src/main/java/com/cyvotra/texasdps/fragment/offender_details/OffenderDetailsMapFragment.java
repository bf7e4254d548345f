/*
 * Shows a static map centred on an offender's geocoded address with a marker chosen by risk code.
 * onCreate reads the address and risk code from the arguments, and onCreateView starts a
 * background geocode whose result sets mMapCenter and ZOOM. Placement happens in
 * onLocationChanged, which needs a live map and is reached from the location helper's connection
 * callbacks, or from placeCameraAgain after a geocode result or a resume. The fragment forwards
 * its lifecycle calls to the MapView: onPause drops the map and onResume fetches and configures it
 * again. addressHasBeenFound and cameraHasBeenMoved are shared between the async result, the
 * connection callbacks and resume.
 */
package com.cyvotra.texasdps.fragment.offender_details;

import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.MapView;
import com.google.android.m4b.maps.MapsInitializer;
import com.google.android.m4b.maps.UiSettings;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.model.Risk;
import com.cyvotra.texasdps.util.ClusterManager;
import com.cyvotra.texasdps.util.LocationHelper;
import com.cyvotra.texasdps.util.TDGeocodeUtil;

import java.io.IOException;
import java.util.List;

public class OffenderDetailsMapFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,

GoogleApiClient.OnConnectionFailedListener {
	public static final String TAG = "OffenderDetailsMapFragment";

	/**
	 * Set to 14 when the address is found and 5 when it is not.
	 */
	private int ZOOM = 14;

	private String address, riskCode;
	/**
	 * Decides whether onLocationChanged adds a marker along with moving the camera.
	 */
	private boolean addressHasBeenFound = false;
	/**
	 * Guards onLocationChanged so that the camera is placed once; placeCameraAgain resets it.
	 */
	private boolean cameraHasBeenMoved = false;

	private MapView mMapView;
	private GoogleMap mMap;
	private UiSettings mMapUiSettings;
	private ClusterManager mClusterManager;

	private LocationHelper mLocationHelper;

	private MarkerOptions marker;

	static final LatLng AUSTIN = new LatLng(30.25, -97.75);
	/**
	 * The center used before the geocode result arrives.
	 */
	private LatLng mMapCenter = AUSTIN;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fragment is passed as both the connection and the connection-failure listener, so
		// onConnected or onConnectionFailed drives the first placement.
		mLocationHelper = new LocationHelper(getActivity(), this, this);

		// The arguments must be present, and the keys come from string resources that the creator
		// of this fragment must also use.
		address = getArguments().getString(getActivity().getResources().getString(R.string.offender_details_map_fragment_address_key));
		riskCode = getArguments().getString(getActivity().getResources().getString(R.string.offender_details_map_fragment_risk_code_key));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		if(address != null) {
			// The lookup runs off the main thread each time the view is created and reuses the
			// address from onCreate. A camera placed before the result arrives is placed again.
			new AsyncTask<Void, Void, LatLng>() {
				@Override
				protected LatLng doInBackground(Void... params) {
					// Runs on the thread pool. A failed lookup returns (0,0) rather than null.
					return getLatLngByAddress(address);
				}

				@Override
				protected void onPostExecute(LatLng latLngByAddress) {
					// A result of (0,0) from a failed lookup takes the else branch: a fallback
					// center, zoom 5 and no marker.
					if(isAddressPopulated(latLngByAddress)) {
						addressHasBeenFound = true;
						mMapCenter = latLngByAddress;
						ZOOM = 14;
					} else {
						addressHasBeenFound = false;
						mMapCenter = new LatLng(30.9, -99.5);
						ZOOM = 5;
					}
					placeCameraAgain();
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		View view = inflater.inflate(R.layout.fragment_offender_details_map, container, false);
		// Guards the lookup below in case inflation yields no view.
		if(view == null) {
			return null;
		}

		mMapView = (MapView) view.findViewById(R.id.offender_details_mapview);

		// The MapView needs the saved state forwarded here; the later lifecycle methods forward
		// their calls in the same way.
		mMapView.onCreate(savedInstanceState);
		return view;
		
	}
	
	@Override
	public void onPause () {
		super.onPause();
        //the map needs to be cleared and nulled out.
        if(mMap != null) {
            // Removes markers before the map reference is dropped below.
            mMap.clear();
        }

        if(mMapView != null) {
            mMapView.onPause();
        }

		// Nulling the map makes setupMapIfNeeded fetch and configure it again on the next resume
		// or connect.
		mMap = null;
        mMapUiSettings = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mMapView != null) {
			mMapView.onResume();
        }

		// Runs after mMapView.onResume, because onPause nulled mMap. A map cleared by onPause gets
		// its camera and marker back.
		setupMapIfNeeded();
		placeCameraAgain();
		// The fragment adds no items to the options menu.
		setHasOptionsMenu(false);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if(mMapView != null) {
			mMapView.onLowMemory();
        }
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(mMapView != null) {
			// Saves the MapView's state into the bundle that comes back to mMapView.onCreate.
			mMapView.onSaveInstanceState(outState);
        }
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mMapView != null) {
			mMapView.onDestroy();
        }
		// Releases the map objects after the MapView has been destroyed.
		mClusterManager = null;
		marker = null;
		mMap = null;
		mMapView = null;
	}

	private void setupMapIfNeeded() {
		// getMap may return null; setup is then skipped and retried on the next resume or connect.
		if(mMap == null) {
			if(mMapView != null) {
				mMap = mMapView.getMap();
				// Initialising the maps library before setupMap allows CameraUpdateFactory and
				// BitmapDescriptorFactory to be used afterwards.
				MapsInitializer.initialize(getActivity());
				if(mMap != null) {
					setupMap();
				}
			}
		}
	}
	private void setupMap() {
		mMap.clear();
		mMapUiSettings = mMap.getUiSettings();
		// Every gesture and control is turned off, so the map is a fixed picture.
		mMapUiSettings.setAllGesturesEnabled(false);
		mMapUiSettings.setMyLocationButtonEnabled(false);
		mMapUiSettings.setZoomControlsEnabled(false);
		mMapUiSettings.setScrollGesturesEnabled(false);
		mMap.setMyLocationEnabled(false);

		// Point the map's listeners at the listeners implemented by the cluster
		// manager.
		mClusterManager = new ClusterManager<>(getActivity(), mMap);
		// The cluster manager receives every camera change on this map.
		mMap.setOnCameraChangeListener(mClusterManager);
	}

	@Override
	public void onConnected(Bundle connectionHint) {
        //set up the map and get the user's last location
		setupMapIfNeeded();
		// The last location only has to be non-null to trigger placement, because
		// onLocationChanged always uses mMapCenter; a null location places nothing.
		onLocationChanged(mLocationHelper.getLastLocation(getActivity()));
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// AUSTIN only acts as a non-null trigger here; the camera still goes to mMapCenter.
		onLocationChanged(AUSTIN);
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode,
										   final String[] permissions,
										   final int[] grantResults) {
		mLocationHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void onLocationChanged(LatLng currentLocation) {
		if(mMap != null && currentLocation != null) {
			// The camera is positioned and the marker added once, until placeCameraAgain places
			// them anew. Later calls are ignored.
			if(!cameraHasBeenMoved) {
				cameraHasBeenMoved = true;
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mMapCenter, ZOOM));
                // The marker is added only when the geocode succeeded; the fallback view shows no
                // marker.
                if (addressHasBeenFound) {

                    marker =  new  MarkerOptions()
                                    .position(mMapCenter)
                                    .icon(BitmapDescriptorFactory.fromResource(Risk.getMarker(riskCode, false, false)));
                    mMap.addMarker(marker);
                }
			}
		}
	}

	/**
	 * Places the camera and marker anew at mMapCenter when they were placed before, on a map
	 * rebuilt after a pause or for a center found after the first placement. Without a map the
	 * placement waits for the next one.
	 */
	private void placeCameraAgain() {
		if(cameraHasBeenMoved && mMap != null) {
			cameraHasBeenMoved = false;
			mMap.clear();
			onLocationChanged(mMapCenter);
		}
	}

	private LatLng getLatLngByAddress(String address) {
		// Zero stays in both coordinates when there is no address, no match or an IOException, and
		// isAddressPopulated reads that as not found.
		double latitude = 0;
		double longitude = 0;
        if (address != null) {
			TDGeocodeUtil geocodeUtil = new TDGeocodeUtil();
			List<Address> geocodeMatches;
			try {
				geocodeMatches = geocodeUtil.getFromLocationName(address);
				// When the geocoder returns several matches, only the first one is used.
				if (geocodeMatches.size() > 0) {
					latitude = geocodeMatches.get(0).getLatitude();
					longitude = geocodeMatches.get(0).getLongitude();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return new LatLng(latitude, longitude);
	}

	private boolean isAddressPopulated(LatLng latLng) {
		// Either coordinate being exactly zero counts as not found, so (30.1, 0) is rejected as
		// well.
		return latLng != null && latLng.latitude != 0 && latLng.longitude != 0;
	}
}
