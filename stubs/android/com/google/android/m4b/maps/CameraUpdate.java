// Stand-in for the maps SDK's CameraUpdate (com.google.android.m4b.maps), written for this app.
package com.google.android.m4b.maps;

import com.google.android.m4b.maps.model.CameraPosition;

/**
 * A camera move made by {@link CameraUpdateFactory}, applied by GoogleMap.moveCamera. It is
 * worked out against the camera and view size at the time it is applied.
 */
public final class CameraUpdate {
    interface Transform {
        CameraPosition apply(CameraPosition current, int width, int height, float density);
    }

    final Transform mTransform;

    CameraUpdate(Transform transform) {
        mTransform = transform;
    }
}
