// Stand-in for the maps SDK's GoogleMap (com.google.android.m4b.maps), written for this app.
package com.google.android.m4b.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.Circle;
import com.google.android.m4b.maps.model.CircleOptions;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.google.android.m4b.maps.model.Polygon;
import com.google.android.m4b.maps.model.PolygonOptions;
import com.google.android.m4b.maps.model.internal.OverlayHost;

import java.util.ArrayList;
import java.util.List;

/**
 * The map shown by a {@link MapView}: camera, markers, circles, polygons and listeners, all kept
 * in memory and drawn flat by the view.
 * <p>
 * Callbacks arrive on the main thread after the call that caused them, as with the real map: a
 * camera move that changes the camera posts one onCameraChange (several moves before it runs
 * give one call with the latest camera), the loaded callback is posted once the view is resumed,
 * and snapshots are posted too. A move to the camera it already has calls nothing.
 * <p>
 * Taps on the view go through {@link #performMarkerClick}, {@link #performInfoWindowClick},
 * {@link #performMapClick} and {@link #performMapLongClick}; tests may call these directly.
 */
public final class GoogleMap {
    public static final float MIN_ZOOM = 2f;
    public static final float MAX_ZOOM = 21f;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        /**
         * Return true to consume the click; false lets the map open the marker's info window and
         * center on it.
         */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView mView;
    private final UiSettings mUiSettings;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Host mHost = new Host();

    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final List<Circle> mCircles = new ArrayList<Circle>();
    private final List<Polygon> mPolygons = new ArrayList<Polygon>();
    private Marker mInfoWindowMarker;
    private int mNextMarkerId;

    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    private boolean mCameraChangePending;
    private boolean mMyLocationEnabled;

    private OnMapClickListener mOnMapClickListener;
    private OnMapLongClickListener mOnMapLongClickListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private OnCameraChangeListener mOnCameraChangeListener;
    private OnMapLoadedCallback mOnMapLoadedCallback;

    /**
     * Marker icons by resource id, dropped on low memory.
     */
    private final SparseArray<Drawable> mIcons = new SparseArray<Drawable>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GoogleMap(MapView view) {
        mView = view;
        mUiSettings = new UiSettings(view);
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition moved = update.mTransform.apply(mCamera, width(), height(), density());
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, moved.zoom));
        CameraPosition position = new CameraPosition(moved.target, zoom, moved.tilt, moved.bearing);
        if (position.equals(mCamera)) {
            return;
        }
        mCamera = position;
        mView.invalidate();
        if (!mCameraChangePending) {
            mCameraChangePending = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCameraChangePending = false;
                    if (mOnCameraChangeListener != null) {
                        mOnCameraChangeListener.onCameraChange(mCamera);
                    }
                }
            });
        }
    }

    /**
     * Sets the camera without telling the listener, as when a MapView restores its state.
     */
    void restoreCamera(CameraPosition position) {
        mCamera = position;
        mView.invalidate();
    }

    public Projection getProjection() {
        return new Projection(mCamera, width(), height(), density());
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        mView.updateControls();
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    // ---- overlays ----

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(mHost, "m" + mNextMarkerId++, options);
        mMarkers.add(marker);
        mView.invalidate();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(mHost, options);
        mCircles.add(circle);
        mView.invalidate();
        return circle;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(mHost, options);
        mPolygons.add(polygon);
        mView.invalidate();
        return polygon;
    }

    /**
     * Removes every marker, circle and polygon; the camera and listeners stay.
     */
    public void clear() {
        if (mInfoWindowMarker != null) {
            mInfoWindowMarker.hideInfoWindow();
        }
        mMarkers.clear();
        mCircles.clear();
        mPolygons.clear();
        mView.invalidate();
    }

    /**
     * The markers on the map in the order they were added (a copy).
     */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(mMarkers);
    }

    public List<Circle> getCircles() {
        return new ArrayList<Circle>(mCircles);
    }

    public List<Polygon> getPolygons() {
        return new ArrayList<Polygon>(mPolygons);
    }

    // ---- listeners ----

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mOnMapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    /**
     * The callback runs once, after the map view is resumed (at once if it already is).
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mOnMapLoadedCallback = callback;
        if (callback != null && mView.isResumed()) {
            postMapLoaded();
        }
    }

    void postMapLoaded() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                OnMapLoadedCallback callback = mOnMapLoadedCallback;
                if (callback != null && mView.isResumed()) {
                    mOnMapLoadedCallback = null;
                    callback.onMapLoaded();
                }
            }
        });
    }

    /**
     * Draws the map (without its buttons) into a bitmap the size of the view and hands it over.
     */
    public void snapshot(final SnapshotReadyCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(width(), height(), Bitmap.Config.ARGB_8888);
                draw(new Canvas(bitmap));
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    // ---- clicks ----

    /**
     * A tap on the marker. The listener decides first; if there is none or it returns false, the
     * marker's info window opens and the camera centers on it. Returns whether the listener
     * consumed the click.
     */
    public boolean performMarkerClick(Marker marker) {
        if (mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker)) {
            return true;
        }
        marker.showInfoWindow();
        moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        return false;
    }

    public void performInfoWindowClick(Marker marker) {
        if (mOnInfoWindowClickListener != null) {
            mOnInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /**
     * A tap on the map away from markers: closes any info window, then tells the listener.
     */
    public void performMapClick(LatLng point) {
        if (mInfoWindowMarker != null) {
            mInfoWindowMarker.hideInfoWindow();
        }
        if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(point);
        }
    }

    public void performMapLongClick(LatLng point) {
        if (mOnMapLongClickListener != null) {
            mOnMapLongClickListener.onMapLongClick(point);
        }
    }

    /**
     * A tap at view pixel (x, y): the open info window first, then the topmost marker under it,
     * else the map.
     */
    void onTap(float x, float y) {
        Projection projection = getProjection();
        if (mInfoWindowMarker != null && infoWindowBounds(mInfoWindowMarker, projection).contains(x, y)) {
            performInfoWindowClick(mInfoWindowMarker);
            return;
        }
        for (int i = mMarkers.size() - 1; i >= 0; i--) {
            Marker marker = mMarkers.get(i);
            if (marker.isVisible() && markerBounds(marker, projection).contains((int) x, (int) y)) {
                performMarkerClick(marker);
                return;
            }
        }
        performMapClick(projection.fromScreen(x, y));
    }

    void onLongPress(float x, float y) {
        performMapLongClick(getProjection().fromScreen(x, y));
    }

    // ---- drawing ----

    void draw(Canvas canvas) {
        Projection projection = getProjection();
        canvas.drawColor(0xFFEAE6DC);

        for (Polygon polygon : mPolygons) {
            List<LatLng> points = polygon.getPoints();
            if (points.isEmpty()) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                Point p = projection.toScreenLocation(points.get(i));
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            path.close();
            drawShape(canvas, path, null, polygon.getFillColor(), polygon.getStrokeColor(), 10f);
        }

        for (Circle circle : mCircles) {
            Point c = projection.toScreenLocation(circle.getCenter());
            float r = projection.metersToPixels(circle.getRadius());
            drawShape(canvas, null, new RectF(c.x - r, c.y - r, c.x + r, c.y + r), circle.getFillColor(),
                    circle.getStrokeColor(), circle.getStrokeWidth());
        }

        for (Marker marker : mMarkers) {
            if (!marker.isVisible()) {
                continue;
            }
            Rect bounds = markerBounds(marker, projection);
            Drawable icon = icon(marker);
            if (icon != null) {
                icon.setBounds(bounds);
                icon.draw(canvas);
            } else {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.RED);
                canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds.width() / 2f, mPaint);
            }
        }

        if (mInfoWindowMarker != null) {
            RectF box = infoWindowBounds(mInfoWindowMarker, projection);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            canvas.drawRect(box, mPaint);
            mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(14 * density());
            canvas.drawText(mInfoWindowMarker.getTitle(), box.left + 8 * density(),
                    box.bottom - 10 * density(), mPaint);
        }
    }

    private void drawShape(Canvas canvas, Path path, RectF oval, int fillColor, int strokeColor,
            float strokeWidth) {
        for (int pass = 0; pass < 2; pass++) {
            mPaint.setStyle(pass == 0 ? Paint.Style.FILL : Paint.Style.STROKE);
            mPaint.setColor(pass == 0 ? fillColor : strokeColor);
            mPaint.setStrokeWidth(strokeWidth);
            if (path != null) {
                canvas.drawPath(path, mPaint);
            } else {
                canvas.drawOval(oval, mPaint);
            }
        }
    }

    /**
     * Where the marker is drawn: its icon with the bottom center on the point, or a 16 dp dot
     * centered on it.
     */
    private Rect markerBounds(Marker marker, Projection projection) {
        Point p = projection.toScreenLocation(marker.getPosition());
        Drawable icon = icon(marker);
        if (icon != null) {
            int w = icon.getIntrinsicWidth();
            int h = icon.getIntrinsicHeight();
            return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
        }
        int r = (int) (8 * density());
        return new Rect(p.x - r, p.y - r, p.x + r, p.y + r);
    }

    /**
     * A box holding the title, centered just above the marker.
     */
    private RectF infoWindowBounds(Marker marker, Projection projection) {
        Rect markerBounds = markerBounds(marker, projection);
        float density = density();
        mPaint.setTextSize(14 * density);
        float width = mPaint.measureText(marker.getTitle()) + 16 * density;
        float height = 32 * density;
        float centerX = markerBounds.exactCenterX();
        return new RectF(centerX - width / 2, markerBounds.top - height, centerX + width / 2, markerBounds.top);
    }

    private Drawable icon(Marker marker) {
        if (marker.getIcon() == null) {
            return null;
        }
        int resourceId = marker.getIcon().getResourceId();
        Drawable icon = mIcons.get(resourceId);
        if (icon == null) {
            icon = mView.getContext().getResources().getDrawable(resourceId, null);
            mIcons.put(resourceId, icon);
        }
        return icon;
    }

    // ---- view life ----

    void onLowMemory() {
        mIcons.clear();
    }

    /**
     * A destroyed map calls no more listeners.
     */
    void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        mCameraChangePending = false;
        clear();
    }

    private int width() {
        int width = mView.getWidth();
        return width > 0 ? width : mView.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        int height = mView.getHeight();
        return height > 0 ? height : mView.getResources().getDisplayMetrics().heightPixels;
    }

    private float density() {
        return mView.getResources().getDisplayMetrics().density;
    }

    /**
     * Receives changes from this map's markers, circles and polygons.
     */
    private final class Host implements OverlayHost {
        @Override
        public void onOverlayChanged() {
            mView.invalidate();
        }

        @Override
        public void onOverlayRemoved(Object overlay) {
            mMarkers.remove(overlay);
            mCircles.remove(overlay);
            mPolygons.remove(overlay);
            if (overlay == mInfoWindowMarker) {
                mInfoWindowMarker = null;
            }
            mView.invalidate();
        }

        @Override
        public void onInfoWindowChanged(Marker marker, boolean shown) {
            if (shown) {
                Marker previous = mInfoWindowMarker;
                mInfoWindowMarker = marker;
                if (previous != null && previous != marker) {
                    previous.hideInfoWindow();
                }
            } else if (marker == mInfoWindowMarker) {
                mInfoWindowMarker = null;
            }
            mView.invalidate();
        }
    }
}
