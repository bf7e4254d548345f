// Stand-in for the maps SDK's IMapsEngineLayerDelegate (com.google.android.m4b.maps), written for
// this app.
package com.google.android.m4b.maps.model.internal;

import android.os.RemoteException;

import com.google.android.m4b.maps.model.MapsEngineLayerInfo;

/**
 * The remote side of a MapsEngineLayer. Every call may fail with RemoteException.
 */
public interface IMapsEngineLayerDelegate {
    boolean equalsRemote(IMapsEngineLayerDelegate other) throws RemoteException;

    MapsEngineLayerInfo getLayerInfo() throws RemoteException;

    float getZIndex() throws RemoteException;

    int hashCodeRemote() throws RemoteException;

    boolean isDefaultUiEnabled() throws RemoteException;

    boolean isVisible() throws RemoteException;

    void remove() throws RemoteException;

    void setDefaultUiEnabled(boolean enabled) throws RemoteException;

    void setVisible(boolean visible) throws RemoteException;

    void setZIndex(float zIndex) throws RemoteException;
}
