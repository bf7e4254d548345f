/*
 * Wraps a feature delegate so that each getter, equals and hashCode forwards to it. Each checked
 * RemoteException is turned into a RuntimeRemoteException, so callers need no throws clause. The
 * feature keeps no state besides the delegate, and getLayer wraps the delegate it gets back in a
 * MapsEngineLayer.
 */
package com.google.android.m4b.maps.model;

import android.os.RemoteException;

import com.google.android.m4b.maps.e.h;
import com.google.android.m4b.maps.model.internal.IMapsEngineFeatureDelegate;

public final class MapsEngineFeature {
    private final IMapsEngineFeatureDelegate delegate;

    public MapsEngineFeature(IMapsEngineFeatureDelegate remoteObject) {
        this.delegate = h.a(remoteObject);
    }

    @Override
    public final boolean equals(Object obj) {
        // A null argument fails this test, so equals(null) returns false without a remote call.
        if (!(obj instanceof MapsEngineFeature)) {
            return false;
        }
        try {
            return this.delegate.equalsRemote(((MapsEngineFeature) obj).delegate);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final String getDescription() {
        try {
            return this.delegate.getDescription();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final String getGmeFeatureId() {
        try {
            return this.delegate.getGmeFeatureId();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final MapsEngineLayer getLayer() {
        try {
            // A new wrapper is built on every call, so two calls give distinct objects that
            // compare equal only through the delegate's equalsRemote.
            return new MapsEngineLayer(this.delegate.getLayer());
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final LatLng getPoint() {
        try {
            return this.delegate.getPoint();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final int hashCode() {
        try {
            return this.delegate.hashCodeRemote();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
