/*
 * Lets the user pick a location on a map in one of three ways: long-pressing the map, typing an
 * address and pressing Done, or choosing an autocomplete suggestion. onCreate loads any saved
 * location into the text box and builds a LocationHelper with this activity as its callbacks.
 * onConnected then chooses the starting point (saved location, last known position, or Austin),
 * adds a marker and centres the map. Typed or suggested addresses go to GeocoderTask, which tries
 * a geocoder and then a Places search off the main thread and moves the marker on success. The
 * candidate pick is shared by all these paths and is written to the application object in
 * onBackPressed only after the save menu button.
 */
package com.cyvotra.texasdps.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.MapView;
import com.google.android.m4b.maps.MapsInitializer;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.TexasDPSApplication;
import com.cyvotra.texasdps.util.LocationHelper;
import com.cyvotra.texasdps.util.LocationUtil;
import com.cyvotra.texasdps.util.NetworkUtil;
import com.cyvotra.texasdps.util.TDGeocodeUtil;
import com.cyvotra.texasdps.widget.PlacesAutoCompleteAdapter;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import org.brinoto.googleplaces.GooglePlaces;
import org.brinoto.googleplaces.models.Place;
import org.brinoto.googleplaces.models.PlacesResult;
import org.json.JSONException;

public class SelectLocationMapActivity extends BaseDPSActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, AdapterView.OnItemClickListener {

    /**
     * Fallback start point when nothing is saved and either GPS is off or no last location is
     * available.
     */
    public static final LatLng AUSTIN = new LatLng(30.25,-97.75);

    /**
     * Zoom used for every starting position except the Texas-wide view.
     */
    public static final int DEFAULT_ZOOM = 14;
    /**
     * Used together with TEXAS_CENTER_ZOOM by updateMapCenterToTexas when GPS is off or the client
     * connection fails; zoom 5 shows a much wider area than DEFAULT_ZOOM.
     */
    public static final LatLng TEXAS_CENTER_LAT_LNG = new LatLng(30.90, -99.50);
    public static final int TEXAS_CENTER_ZOOM = 5;

    /**
     * Camera target applied by moveMapToCurrentlySelectedMapCenter. It stays null until
     * onConnected, a failed connection or a geocode result sets it, and while it is null the
     * camera is not moved.
     */
    private LatLng currentMapCenterLatLong;
    /**
     * onConnected resets this to DEFAULT_ZOOM after any Texas move, so its final camera move there
     * always uses zoom 14.
     */
    private int currentMapCenterZoom = DEFAULT_ZOOM;

    private MapView mMapView;
    /**
     * Fetched lazily by verifyMapInitialized and cleared in onPause, so onResume fetches it again.
     */
    private GoogleMap mMap;

    private AutoCompleteTextView addressEditText;

    /**
     * Created in onConnected; long-press and geocode results animate it to the new point instead
     * of adding another marker.
     */
    private Marker possibleNewLocationMarker;

    /**
     * The candidate pick. It is written by the saved-location load, onConnected, a long-press and
     * GeocoderTask, and is copied to the application only in onBackPressed when
     * saveNewLocationInformation is true.
     */
    private LatLng possibleNewLocationLatLng = null;
    private String possibleNewLocationAddress = "";

    /**
     * Read from the application at creation. When non-null, onConnected starts here instead of at
     * the device position.
     */
    private LatLng previouslySavedLocationLatLng = null;
    private String previouslySavedLocationAddress = "";

    private LocationHelper mLocationHelper;
    private Context mContext;

    /**
     * The menu handler sets this just before calling onBackPressed. A plain back press keeps its
     * current value, which is false unless the save button set it.
     */
    private boolean saveNewLocationInformation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first because displayAddressInEditText only writes to the text box
        // once addressEditText exists.
        initViews(savedInstanceState);
        retrievePreviouslySavedLocation();
        loadMapClientAndConnect();
    }

    private void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_location_map);

        mContext = this;
        mMapView = (MapView) findViewById(R.id.iwatch_select_location_map);
        // The MapView needs the activity lifecycle forwarded to it; the other lifecycle overrides
        // below forward onResume, onPause, onLowMemory, onSaveInstanceState and onDestroy.
        mMapView.onCreate(savedInstanceState);

        PlacesAutoCompleteAdapter adapter = new PlacesAutoCompleteAdapter(this, android.R.layout.simple_list_item_1);
        addressEditText = (AutoCompleteTextView) findViewById(R.id.et_sor_location_address_or_zip_code);
        addressEditText.setAdapter(adapter);
        addressEditText.setOnItemClickListener(this);

        addressEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter fires this for both its down and up events. Returning false for
                // anything but the down event means one press starts only one lookup, while a
                // soft-keyboard action (null event) passes through.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN ) {
                    return false;
                }
                // Only Done starts geocoding, but every other action still returns true and is
                // consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    String address = addressEditText.getText().toString();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(addressEditText.getWindowToken(), 0);
                    // The thread pool executor runs the lookup alongside other AsyncTasks instead
                    // of queuing it on the default serial executor.
                    new GeocoderTask(address, SelectLocationMapActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                return true;

            }
        });
    }

    private void retrievePreviouslySavedLocation() {
        previouslySavedLocationLatLng = ((TexasDPSApplication) getApplication()).getIWatchLocation();
        if (previouslySavedLocationLatLng != null) {
            possibleNewLocationLatLng = previouslySavedLocationLatLng;
            previouslySavedLocationAddress = ((TexasDPSApplication) getApplication()).getIWatchLocationAddress();
            // A null or empty saved address leaves possibleNewLocationAddress at "", so the text
            // box is set to an empty string.
            if (previouslySavedLocationAddress != null && !previouslySavedLocationAddress.isEmpty()) {
                possibleNewLocationAddress = previouslySavedLocationAddress;
            }
            displayAddressInEditText(possibleNewLocationAddress);
        }
    }

    private void loadMapClientAndConnect() {
        // The activity is passed as context and as both connection callbacks, so results arrive in
        // onConnected or onConnectionFailed.
        mLocationHelper = new LocationHelper(this, this, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setupActionBarForChildrenWithBackgroundColor(getResources().getColor(R.color.banner_background));
        getMenuInflater().inflate(R.menu.iwatch_select_location, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == android.R.id.home){
           // The home arrow discards the pick; the done button below commits it, because
           // onBackPressed reads this flag.
           saveNewLocationInformation = false;
            onBackPressed();
            return true;
        }

        if(id == R.id.iwatch_select_location_done_button_save_new_location){
            saveNewLocationInformation = true;
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mMapView){
            mMapView.onResume();
        }

        // Gets the map again because onPause dropped the reference.
        verifyMapInitialized();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mMapView){
            mMapView.onPause();
        }

        // Clearing the reference makes verifyMapInitialized fetch a fresh GoogleMap on the next
        // resume.
        mMap = null;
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
    public void onDestroy(){
        super.onDestroy();
        if (null != mMapView){
            mMapView.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {

        // The values written are whatever the candidate holds: the saved location, the starting
        // point, or the last long-press or geocode result. They are written even when unchanged.
        if(saveNewLocationInformation){
            TexasDPSApplication app = ((TexasDPSApplication)getApplication());
            app.setIWatchLocation(possibleNewLocationLatLng);
            app.setIWatchLocationAddress(possibleNewLocationAddress);
        }

        super.onBackPressed();
    }

    /**
     * Does nothing when the map is already held; if mMapView is null, mMap stays null.
     */
    private void verifyMapInitialized() {
        if (null == mMap){
            if (null != mMapView){
                mMap = mMapView.getMap();
                MapsInitializer.initialize(this);
            }
        }
    }

    private void initMap() {

        // A long-press reverse-geocodes the point, shows that address, hides the keyboard and
        // moves the marker. The camera and currentMapCenterLatLong are left unchanged.
        mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                possibleNewLocationLatLng = latLng;
                possibleNewLocationAddress = LocationUtil.getAddress(mContext, possibleNewLocationLatLng);
                displayAddressInEditText(possibleNewLocationAddress);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(addressEditText.getWindowToken(), 0);

                LocationUtil.animateMarker(mMap, possibleNewLocationMarker, possibleNewLocationLatLng, false);
            }
        });

        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        relocateCenterOnMyLocationButtonToBottomRight();
        moveMapToCurrentlySelectedMapCenter();
    }

    private void relocateCenterOnMyLocationButtonToBottomRight() {
        mMap.getUiSettings().setMyLocationButtonEnabled(true);

        // Let's move the center on my location button
        View btnMyLocation = ((View) mMapView.findViewById(1).getParent()).findViewById(2);
        // The cast assumes the button's parent is a RelativeLayout. Clearing ALIGN_PARENT_TOP and
        // setting ALIGN_PARENT_BOTTOM moves it down, and the 30-pixel right and bottom margins
        // keep it off the edge.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) btnMyLocation.getLayoutParams();
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rlp.setMargins(0, 0, 30, 30);
    }

    private void moveMapToCurrentlySelectedMapCenter(){
        // Does nothing until both the map and a target exist, so early calls are harmless.
        if(mMap != null && currentMapCenterLatLong != null){
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentMapCenterLatLong,
                    currentMapCenterZoom));
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Fetches mMap here if it is not yet held, because the marker and initMap below use it.
        verifyMapInitialized();
        LocationManager manager = ((LocationManager) getSystemService(Context.LOCATION_SERVICE));
        boolean gpsIsEnabled = manager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        // With GPS off, a dialog is shown and the camera jumps to the Texas view. The code below
        // then overrides the centre and zoom, so the final move goes to the saved location or
        // Austin at DEFAULT_ZOOM.
        if (!gpsIsEnabled) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(getString(R.string.location_services_unavailable_title));
            alertDialog.setMessage(getString(R.string.location_services_unavailable_content));
            alertDialog.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = alertDialog.create();
            alert.show();
            updateMapCenterToTexas();
        }
        currentMapCenterZoom = DEFAULT_ZOOM;
        // Priority is saved location, then last known position, then Austin. For example, with
        // nothing saved, GPS on and getLastLocation returning null, both the pick and the centre
        // become AUSTIN.
        if (previouslySavedLocationLatLng != null) {
            possibleNewLocationLatLng = previouslySavedLocationLatLng;
            currentMapCenterLatLong = previouslySavedLocationLatLng;
        } else {
            if (gpsIsEnabled) {
                 // Without a fix yet (or without the permission) the pick starts at Austin, as
                 // with GPS off.
                 LatLng lastLocation = mLocationHelper.getLastLocation(this);
                 possibleNewLocationLatLng = lastLocation != null ? lastLocation : AUSTIN;
                 currentMapCenterLatLong = possibleNewLocationLatLng;
            } else {
                possibleNewLocationLatLng = AUSTIN;
                currentMapCenterLatLong = AUSTIN;
            }
        }
        // The marker and the displayed address start at the chosen point even before the user
        // picks anything.
        possibleNewLocationMarker = LocationUtil.addMyLocationMarkerAndReturnIt(mMap, possibleNewLocationLatLng);
        possibleNewLocationAddress = LocationUtil.getAddress(mContext, possibleNewLocationLatLng);
        displayAddressInEditText(possibleNewLocationAddress);
        // initMap already centres the camera when the map exists; the move after it repeats that
        // and is a no-op while mMap is null.
        if(mMap != null) {
            initMap();
        }
        moveMapToCurrentlySelectedMapCenter();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        // Permission results go to the helper, which asked for them.
        mLocationHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void updateMapCenterToTexas(){
        currentMapCenterLatLong = TEXAS_CENTER_LAT_LNG;
        currentMapCenterZoom = TEXAS_CENTER_ZOOM;
        moveMapToCurrentlySelectedMapCenter();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Currently Not used
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // The camera always goes to the Texas view on failure; the dialog appears only when
        // NetworkUtil reports no connection.
        updateMapCenterToTexas();
       if(!NetworkUtil.isOnline()){
           AlertDialog.Builder builder = new AlertDialog.Builder(this);
           builder.setTitle("Not Connected To The Internet");
           builder.setMessage(getResources().getString(R.string.not_connected));
           builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                   dialog.dismiss();
               }
           });
           builder.show();
       }
    }

    @Override
    public String getActionBarTitle() {
        // The action bar title is the cancel string, matching the home arrow's discard behaviour.
        return getResources().getString(R.string.button_cancel);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       // Suggestion items are strings, and the chosen text is geocoded the same way as a typed
       // address.
       String address = (String) parent.getItemAtPosition(position);
        new GeocoderTask(address, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void displayAddressInEditText(String address){
        // A null address leaves the text unchanged. The adapter is detached while setting the text
        // so the programmatic change does not start an autocomplete query or dropdown, and is
        // reattached afterwards.
        if(addressEditText != null && address != null){
            PlacesAutoCompleteAdapter adapter = (PlacesAutoCompleteAdapter) addressEditText.getAdapter();
            addressEditText.setAdapter(null);
            addressEditText.setText(address);
            addressEditText.setAdapter(adapter);
        }
    }

    // An AsyncTask class for accessing the GeoCoding Web Service
    private static class GeocoderTask extends AsyncTask<Void, Void, LatLng> {


        /**
         * Held weakly so a pending lookup does not keep a closed activity alive; both stages check
         * get() before using it.
         */
        WeakReference<SelectLocationMapActivity> mContext;
        String mAddress;

        GeocoderTask(String address, SelectLocationMapActivity context) {
            mAddress = address;
            mContext = new WeakReference<SelectLocationMapActivity>(context);
        }

        @Override
        protected LatLng doInBackground(Void... params) {
            LatLng latLng = null;
            // If the activity is already gone, null is returned, and onPostExecute does nothing
            // because it checks again.
            if(mContext.get() == null){
                return latLng;
            }
            TDGeocodeUtil geocodeUtil = new TDGeocodeUtil();
            try {
                // An empty address skips the geocoder and goes straight to the Places search with
                // an empty query.
                if(mAddress.length() > 0){
                    List<Address> addressList = geocodeUtil.getFromLocationName(mAddress);
                    if(addressList.size() > 0){
                        // Only the first geocoder match is used.
                        Address address = addressList.get(0);
                        latLng = new LatLng(address.getLatitude(), address.getLongitude());
                        return latLng;
                    }
                }
                Log.w(TAG, "Cannot find location using geocoder");
            } catch (IOException e) {
                Log.w(TAG, "Cannot find location using geocoder", e);
            }

            // Fallback search through Places, using the API key from string resources.
            GooglePlaces pservice = new GooglePlaces(mContext.get().getString(R.string.places_autocomplete_api_key));
            PlacesResult result = null;
            try
            {
                result = pservice.getPlaces(mAddress);
                if(result.getPlaces().size() > 0){
                    Place destinationAddress = result.getPlaces().get(0);
                    latLng = new LatLng(destinationAddress.getLatitude(), destinationAddress.getLongitude());
                    return latLng;
                }
                Log.w(TAG, "Could not find location using places");
            }
            catch ( JSONException | IOException | IllegalArgumentException e ){
                Log.w(TAG, "Could not find location using places", e);
            }
            // Reached only when both the geocoder and Places found nothing or failed; the null
            // result makes onPostExecute show a toast.
            Log.w(TAG, "Could not find location for: " + mAddress);
            return latLng;
        }

        @Override
        protected void onPostExecute(LatLng latLng) {
            Context context = mContext.get();
            if(context != null){
                if(latLng != null) {
                    SelectLocationMapActivity activity = mContext.get();
                    activity.possibleNewLocationLatLng = latLng;
                    // Stores the text the user entered, not a formatted address from the lookup.
                    activity.possibleNewLocationAddress = mAddress;
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(activity.addressEditText.getWindowToken(), 0);
                    LocationUtil.animateMarker(activity.mMap, activity.possibleNewLocationMarker,
                            activity.possibleNewLocationLatLng, false);
                    // Unlike a long-press, a geocode result also recentres the camera at the
                    // current zoom.
                    activity.currentMapCenterLatLong = activity.possibleNewLocationLatLng;
                    activity.moveMapToCurrentlySelectedMapCenter();
                }else{
                    Toast.makeText(context, "Cannot find location", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
