// Stand-in for Google Play services' FusedLocationProviderApi (com.google.android.gms), written
// for this app.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The fused location provider; reach it through LocationServices.FusedLocationApi.
 */
public interface FusedLocationProviderApi {
    Location getLastLocation(GoogleApiClient client);

    void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener);

    void removeLocationUpdates(GoogleApiClient client, LocationListener listener);
}
