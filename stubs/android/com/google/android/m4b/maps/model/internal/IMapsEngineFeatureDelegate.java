// Stand-in for the maps SDK's IMapsEngineFeatureDelegate (com.google.android.m4b.maps), written
// for this app.
package com.google.android.m4b.maps.model.internal;

import android.os.RemoteException;

import com.google.android.m4b.maps.model.LatLng;

/**
 * The remote side of a MapsEngineFeature. Every call may fail with RemoteException.
 */
public interface IMapsEngineFeatureDelegate {
    boolean equalsRemote(IMapsEngineFeatureDelegate other) throws RemoteException;

    String getDescription() throws RemoteException;

    String getGmeFeatureId() throws RemoteException;

    IMapsEngineLayerDelegate getLayer() throws RemoteException;

    LatLng getPoint() throws RemoteException;

    int hashCodeRemote() throws RemoteException;
}
