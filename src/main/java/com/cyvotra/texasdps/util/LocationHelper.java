package com.cyvotra.texasdps.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.m4b.maps.model.LatLng;

/**
 * The device location through Play Services' fused provider. Creating the helper connects a
 * GoogleApiClient at once; the given callbacks hear when it is connected (onConnected comes after
 * the constructor returns). Fine location permission is asked for through checkPermissions, and
 * every location call needs it.
 */
public class LocationHelper {

    public static final String TAG = "LocationHelper";

    /**
     * This is the request code. onRequestPermissionsResult ignores results that carry any other
     * code.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 4000;

    private GoogleApiClient mGoogleApiClient;

    private boolean hasLocationPermission;

    public LocationHelper(Context context, GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                          GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(connectionFailedListener)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it starts the system
     * request and returns false; the answer arrives through onRequestPermissionsResult, which the
     * host has to forward here.
     */
    public synchronized boolean checkPermissions(Activity activity) {
        if (!hasPermission(activity)) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_CODE);
            return false;
        }
        return true;
    }

    private boolean hasPermission(Activity activity) {
        hasLocationPermission = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        return hasLocationPermission;
    }

    /**
     * The last known position of the device, or null without permission or without any fix yet.
     * Does not ask for the permission.
     */
    public LatLng getLastLocation(Activity activity) {
        if (!hasPermission(activity)) {
            return null;
        }
        Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (location == null) {
            return null;
        }
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * Starts updates to the listener on the main thread; without permission nothing starts.
     */
    public void requestLocationUpdates(Activity activity, LocationRequest request, LocationListener listener) {
        if (hasPermission(activity)) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, request, listener);
        }
    }

    public void stopLocationUpdates(Activity activity, LocationListener listener) {
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, listener);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // If request is cancelled, the result arrays are empty.
            hasLocationPermission = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
    }
}
