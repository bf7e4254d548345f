// Stand-in for the maps SDK's MapsEngineLayerInfo (com.google.android.m4b.maps), written for this
// app.
package com.google.android.m4b.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Names a Maps Engine layer: the map it belongs to, its key or id, its version and whether it is
 * drawn in lite mode. It is parcelled by {@link MapsEngineLayerInfoCreator}.
 */
public final class MapsEngineLayerInfo implements Parcelable {
    public static final MapsEngineLayerInfoCreator CREATOR = new MapsEngineLayerInfoCreator();

    private final int mVersionCode;
    private final String mMapId;
    private final String mLayerKey;
    private final String mLayerId;
    private final boolean mLite;
    private final String mVersion;

    public MapsEngineLayerInfo(int versionCode, String mapId, String layerKey, String layerId,
            boolean isLite, String version) {
        mVersionCode = versionCode;
        mMapId = mapId;
        mLayerKey = layerKey;
        mLayerId = layerId;
        mLite = isLite;
        mVersion = version;
    }

    /**
     * The parcel format version, written as field 1.
     */
    int a() {
        return mVersionCode;
    }

    public String getMapId() {
        return mMapId;
    }

    public String getLayerKey() {
        return mLayerKey;
    }

    public String getLayerId() {
        return mLayerId;
    }

    public boolean isLite() {
        return mLite;
    }

    public String getVersion() {
        return mVersion;
    }

    @Override
    public int describeContents() {
        return MapsEngineLayerInfoCreator.CONTENT_DESCRIPTION;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        MapsEngineLayerInfoCreator.writeToParcel(this, out);
    }
}
