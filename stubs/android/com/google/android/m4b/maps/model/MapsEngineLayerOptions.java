// Stand-in for the maps SDK's MapsEngineLayerOptions (com.google.android.m4b.maps), written for
// this app.
package com.google.android.m4b.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Settings for a Maps Engine layer: which layer, visibility, z-index and whether the default UI
 * is on. It is parcelled by {@link MapsEngineLayerOptionsCreator}.
 */
public final class MapsEngineLayerOptions implements Parcelable {
    public static final MapsEngineLayerOptionsCreator CREATOR = new MapsEngineLayerOptionsCreator();

    private final int mVersionCode;
    private final MapsEngineLayerInfo mLayerInfo;
    private final boolean mVisible;
    private final float mZIndex;
    private final boolean mDefaultUiEnabled;

    public MapsEngineLayerOptions(int versionCode, MapsEngineLayerInfo layerInfo, boolean visible,
            float zIndex, boolean defaultUiEnabled) {
        mVersionCode = versionCode;
        mLayerInfo = layerInfo;
        mVisible = visible;
        mZIndex = zIndex;
        mDefaultUiEnabled = defaultUiEnabled;
    }

    /**
     * The parcel format version, written as field 1.
     */
    int a() {
        return mVersionCode;
    }

    public MapsEngineLayerInfo getLayerInfo() {
        return mLayerInfo;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public float getZIndex() {
        return mZIndex;
    }

    public boolean isDefaultUiEnabled() {
        return mDefaultUiEnabled;
    }

    @Override
    public int describeContents() {
        return MapsEngineLayerOptionsCreator.CONTENT_DESCRIPTION;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        MapsEngineLayerOptionsCreator.writeToParcel(this, out, flags);
    }
}
