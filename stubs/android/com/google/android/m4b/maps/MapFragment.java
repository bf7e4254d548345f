// Stand-in for the maps SDK's MapFragment (com.google.android.m4b.maps), written for this app.
package com.google.android.m4b.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A platform (android.app) fragment holding a {@link MapView}, found with
 * getFragmentManager().findFragmentById. It forwards its lifecycle to the view.
 */
public class MapFragment extends Fragment {
    private MapView mMapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMapView = new MapView(getActivity());
        mMapView.onCreate(savedInstanceState);
        return mMapView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    /**
     * The map, or null while the fragment has no view.
     */
    public GoogleMap getMap() {
        return mMapView != null ? mMapView.getMap() : null;
    }
}
