// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms), written for this
// app.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A connection to Google Play services. The services are part of this device, so connect()
 * always succeeds: the client is connected at once and onConnected is posted to the main thread
 * (like the real client, the callback comes after connect() returns). Because a connection never
 * fails here, OnConnectionFailedListeners are accepted but never called.
 */
public final class GoogleApiClient {
    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;
        int CAUSE_NETWORK_LOST = 2;

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context mContext;
    private final List<ConnectionCallbacks> mConnectionCallbacks;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mConnected;

    private GoogleApiClient(Builder builder) {
        mContext = builder.mContext;
        mConnectionCallbacks = new ArrayList<ConnectionCallbacks>(builder.mConnectionCallbacks);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Connects; calling it while connected does nothing.
     */
    public void connect() {
        if (mConnected) {
            return;
        }
        mConnected = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mConnected) {
                    return;
                }
                for (ConnectionCallbacks callbacks : mConnectionCallbacks) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    /**
     * Disconnects; an onConnected still waiting is not delivered.
     */
    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public static final class Builder {
        private final Context mContext;
        private final List<ConnectionCallbacks> mConnectionCallbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Every API is part of this device's services, so nothing needs to be recorded.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mConnectionCallbacks.add(callbacks);
            return this;
        }

        /**
         * Accepted for the real client's sake; connections never fail here.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
