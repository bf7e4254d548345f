/*
 * Wraps a layer delegate and forwards every getter, setter, remove, equals and hashCode call to
 * it. Visibility, z-index and the default UI flag are read and written only through the delegate,
 * so a value set here is read back by calling the delegate again. Each RemoteException is rethrown
 * as a RuntimeRemoteException, which these methods throw without declaring it.
 */
package com.google.android.m4b.maps.model;

import android.os.RemoteException;

import com.google.android.m4b.maps.e.h;
import com.google.android.m4b.maps.model.internal.IMapsEngineLayerDelegate;

public final class MapsEngineLayer {
    private final IMapsEngineLayerDelegate delegate;

    public MapsEngineLayer(IMapsEngineLayerDelegate remoteObject) {
        this.delegate = h.a(remoteObject);
    }

    @Override
    public final boolean equals(Object obj) {
        // Null and other types return false here before any remote call, so only two layer
        // wrappers reach equalsRemote, which compares their delegates.
        if (!(obj instanceof MapsEngineLayer)) {
            return false;
        }
        try {
            return this.delegate.equalsRemote(((MapsEngineLayer) obj).delegate);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final MapsEngineLayerInfo getLayerInfo() {
        try {
            return this.delegate.getLayerInfo();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final float getZIndex() {
        try {
            return this.delegate.getZIndex();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final int hashCode() {
        try {
            // The hash is taken from the delegate, which also decides equals, so both answers come
            // from the same side.
            return this.delegate.hashCodeRemote();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final boolean isDefaultUiEnabled() {
        try {
            return this.delegate.isDefaultUiEnabled();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final boolean isVisible() {
        try {
            return this.delegate.isVisible();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final void remove() {
        try {
            // Only the delegate is told to remove. This wrapper keeps its reference, and its other
            // methods still forward to that same delegate afterwards.
            this.delegate.remove();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final void setDefaultUiEnabled(boolean enabled) {
        try {
            this.delegate.setDefaultUiEnabled(enabled);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final void setVisible(boolean visible) {
        try {
            this.delegate.setVisible(visible);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final void setZIndex(float zIndex) {
        try {
            this.delegate.setZIndex(zIndex);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
