// Stand-in for Google Play services' fused LocationListener (com.google.android.gms), written for
// this app.
package com.google.android.gms.location;

import android.location.Location;

/**
 * Receives fused location updates on the main thread.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
