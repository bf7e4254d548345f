// Stand-in for Google Play services' LocationServices (com.google.android.gms), written for this
// app.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry point of the location APIs. The fused provider here hands every call on to Android's
 * LocationManager: the last location is the newest last-known fix of the enabled providers, and
 * updates come from the GPS provider (high accuracy only) and the network provider.
 */
public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocation();

    private LocationServices() {
    }

    private static final class FusedLocation implements FusedLocationProviderApi {
        /**
         * The platform listener registered for each app listener, so it can be removed again.
         */
        private final Map<LocationListener, android.location.LocationListener> mListeners =
                new HashMap<LocationListener, android.location.LocationListener>();

        @Override
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = locationManager(client);
            Location newest = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return newest;
        }

        /**
         * Registering the same listener again replaces its earlier request.
         */
        @Override
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                final LocationListener listener) {
            removeLocationUpdates(client, listener);
            android.location.LocationListener platformListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            };
            LocationManager manager = locationManager(client);
            List<String> providers = new ArrayList<String>();
            if (request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY) {
                providers.add(LocationManager.GPS_PROVIDER);
            }
            providers.add(LocationManager.NETWORK_PROVIDER);
            for (String provider : providers) {
                if (manager.getAllProviders().contains(provider)) {
                    manager.requestLocationUpdates(provider, request.getInterval(), 0f, platformListener,
                            Looper.getMainLooper());
                }
            }
            mListeners.put(listener, platformListener);
        }

        @Override
        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener platformListener = mListeners.remove(listener);
            if (platformListener != null) {
                locationManager(client).removeUpdates(platformListener);
            }
        }

        private static LocationManager locationManager(GoogleApiClient client) {
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }
}
