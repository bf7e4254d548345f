// Stand-in for the maps SDK's RuntimeRemoteException (com.google.android.m4b.maps), written for
// this app.
package com.google.android.m4b.maps.model;

import android.os.RemoteException;

/**
 * A RemoteException from a delegate, rethrown unchecked.
 */
public final class RuntimeRemoteException extends RuntimeException {
    public RuntimeRemoteException(RemoteException e) {
        super(e);
    }
}
