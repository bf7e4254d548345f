/*
 * Writes a MapsEngineLayerInfo into a Parcel as numbered fields and rebuilds one from them.
 * writeToParcel emits fields 1 to 6 (version code, map id, layer key, layer id, lite flag,
 * version). createFromParcel reads those same numbers back into the matching constructor
 * arguments, so any renumbering on one side must be matched on the other.
 */
package com.google.android.m4b.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.m4b.maps.f.a;
import com.google.android.m4b.maps.f.b;

public class MapsEngineLayerInfoCreator implements Parcelable.Creator<MapsEngineLayerInfo> {
    public static final int CONTENT_DESCRIPTION = 0;

    static void writeToParcel(MapsEngineLayerInfo mapsEngineLayerInfo, Parcel out) {
        int start = b.a(out);
        // The value returned by the first call is passed to the last one, so every field write
        // must stay between those two calls.
        b.a(out, 1, mapsEngineLayerInfo.a());
        b.a(out, 2, mapsEngineLayerInfo.getMapId(), false);
        b.a(out, 3, mapsEngineLayerInfo.getLayerKey(), false);
        b.a(out, 4, mapsEngineLayerInfo.getLayerId(), false);
        b.a(out, 5, mapsEngineLayerInfo.isLite());
        b.a(out, 6, mapsEngineLayerInfo.getVersion(), false);
        b.a(out, start);
    }

    @Override
    public MapsEngineLayerInfo createFromParcel(Parcel in) {
        int versionCode = 0;
        String version = null;
        boolean isLite = false;
        String layerId = null;
        String layerKey = null;
        String mapId = null;
        int end = a.a(in);
        while (in.dataPosition() < end) {
            int fragHeader = in.readInt();
            // Only the low 16 bits pick the field: a header of 0x00100003 masks to 3 and sets
            // layerKey. Fields that never appear keep the defaults above: 0, null or false.
            switch (65535 & fragHeader) {
                case 1:
                    versionCode = a.f(in, fragHeader);
                    break;
                case 2:
                    mapId = a.k(in, fragHeader);
                    break;
                case 3:
                    layerKey = a.k(in, fragHeader);
                    break;
                case 4:
                    layerId = a.k(in, fragHeader);
                    break;
                case 5:
                    isLite = a.c(in, fragHeader);
                    break;
                case 6:
                    version = a.k(in, fragHeader);
                    break;
                default:
                    a.b(in, fragHeader);
                    break;
            }
        }
        // Reading must stop exactly at end; having read past it raises the exception below instead
        // of returning an object.
        if (in.dataPosition() == end) {
            return new MapsEngineLayerInfo(versionCode, mapId, layerKey, layerId, isLite, version);
        }
        throw new a.a_2("Overread allowed size end=" + end, in);
    }

    @Override
    public MapsEngineLayerInfo[] newArray(int size) {
        return new MapsEngineLayerInfo[size];
    }
}
