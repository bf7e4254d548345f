// Stand-in for the maps SDK's MapView (com.google.android.m4b.maps), written for this app.
package com.google.android.m4b.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ZoomControls;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;

/**
 * A view showing one {@link GoogleMap}, drawn flat: a plain background with the map's polygons,
 * circles, markers and open info window on top. The host forwards its lifecycle calls (onCreate,
 * onResume, onPause, onDestroy, onLowMemory, onSaveInstanceState).
 * <p>
 * A tap goes to the info window, a marker or the map; a long press is a map long click;
 * dragging scrolls and pinching zooms when those gestures are enabled. The buttons sit in one
 * RelativeLayout: the zoom controls (view id 1, bottom right) and the my-location button (view
 * id 2, top right).
 */
public class MapView extends FrameLayout {
    static final int ZOOM_CONTROLS_ID = 1;
    static final int MY_LOCATION_BUTTON_ID = 2;

    private static final String STATE_CAMERA = "com.google.android.m4b.maps.MapView.camera";

    private final GoogleMap mMap;
    private final ZoomControls mZoomControls;
    private final ImageView mMyLocationButton;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private boolean mResumed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        MapsInitializer.initialize(context);
        setWillNotDraw(false);
        setClickable(true);
        mMap = new GoogleMap(this);

        RelativeLayout controls = new RelativeLayout(context);
        addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int margin = (int) (12 * getResources().getDisplayMetrics().density);

        mZoomControls = new ZoomControls(context);
        mZoomControls.setId(ZOOM_CONTROLS_ID);
        mZoomControls.setOnZoomInClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMap.moveCamera(CameraUpdateFactory.zoomIn());
            }
        });
        mZoomControls.setOnZoomOutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMap.moveCamera(CameraUpdateFactory.zoomOut());
            }
        });
        RelativeLayout.LayoutParams zoomParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        zoomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        zoomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        zoomParams.setMargins(margin, margin, margin, margin);
        controls.addView(mZoomControls, zoomParams);

        mMyLocationButton = new ImageView(context);
        mMyLocationButton.setId(MY_LOCATION_BUTTON_ID);
        mMyLocationButton.setImageResource(android.R.drawable.ic_menu_mylocation);
        mMyLocationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToMyLocation();
            }
        });
        RelativeLayout.LayoutParams locationParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        locationParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        locationParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        locationParams.setMargins(margin, margin, margin, margin);
        controls.addView(mMyLocationButton, locationParams);

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mMap.onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mMap.onLongPress(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!mMap.getUiSettings().isScrollGesturesEnabled()) {
                    return false;
                }
                mMap.moveCamera(CameraUpdateFactory.scrollBy(distanceX, distanceY));
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!mMap.getUiSettings().isZoomGesturesEnabled()) {
                    return false;
                }
                float levels = (float) (Math.log(detector.getScaleFactor()) / Math.log(2.0));
                mMap.moveCamera(CameraUpdateFactory.zoomBy(levels));
                return true;
            }
        });

        updateControls();
    }

    /**
     * The map of this view; it stays the same for the life of the view.
     */
    public GoogleMap getMap() {
        return mMap;
    }

    /**
     * Puts back the camera saved by {@link #onSaveInstanceState}.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_CAMERA)) {
            double[] camera = savedInstanceState.getDoubleArray(STATE_CAMERA);
            mMap.restoreCamera(CameraPosition.fromLatLngZoom(new LatLng(camera[0], camera[1]), (float) camera[2]));
        }
    }

    /**
     * The map counts as loaded once resumed, so a waiting loaded callback is posted.
     */
    public void onResume() {
        mResumed = true;
        mMap.postMapLoaded();
    }

    public void onPause() {
        mResumed = false;
    }

    public void onDestroy() {
        mResumed = false;
        mMap.onDestroy();
    }

    /**
     * Drops the cached marker icons.
     */
    public void onLowMemory() {
        mMap.onLowMemory();
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = mMap.getCameraPosition();
        outState.putDoubleArray(STATE_CAMERA,
                new double[] {camera.target.latitude, camera.target.longitude, camera.zoom});
    }

    boolean isResumed() {
        return mResumed;
    }

    /**
     * Shows or hides the buttons to match the map's UiSettings.
     */
    void updateControls() {
        UiSettings settings = mMap.getUiSettings();
        mZoomControls.setVisibility(settings.isZoomControlsEnabled() ? VISIBLE : GONE);
        mMyLocationButton.setVisibility(settings.isMyLocationButtonEnabled() && mMap.isMyLocationEnabled()
                ? VISIBLE : GONE);
    }

    /**
     * Centers the camera on the newest last-known location of the enabled providers, if any.
     */
    private void moveToMyLocation() {
        LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        if (newest != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(newest.getLatitude(), newest.getLongitude())));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mMap.draw(canvas);
    }
}
