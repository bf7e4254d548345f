/*
 * Writes a MapsEngineLayerOptions into a Parcel as numbered fields and rebuilds one from them: 1
 * version code, 2 layer info, 3 visible, 4 z-index, 5 default UI flag. The read side must use the
 * same numbers as writeToParcel, and field 2 is decoded through MapsEngineLayerInfo.CREATOR.
 */
package com.google.android.m4b.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.m4b.maps.f.a;
import com.google.android.m4b.maps.f.b;

public class MapsEngineLayerOptionsCreator implements Parcelable.Creator<MapsEngineLayerOptions> {
    public static final int CONTENT_DESCRIPTION = 0;

    static void writeToParcel(MapsEngineLayerOptions layer, Parcel dest, int flags) {
        int start = b.a(dest);
        b.a(dest, 1, layer.a());
        // The flags passed into writeToParcel are handed on along with the nested layer info.
        b.a(dest, 2, layer.getLayerInfo(), flags, false);
        b.a(dest, 3, layer.isVisible());
        b.a(dest, 4, layer.getZIndex());
        b.a(dest, 5, layer.isDefaultUiEnabled());
        b.a(dest, start);
    }

    @Override // android.os.Parcelable.Creator
    public MapsEngineLayerOptions createFromParcel(Parcel in) {
        int end = a.a(in);
        boolean visible = false;
        float zIndex = 0.0f;
        int versionCode = 0;
        MapsEngineLayerInfo layerInfo = null;
        boolean defaultUi = false;
        while (in.dataPosition() < end) {
            int fragHeader = in.readInt();
            // The low 16 bits select the case, so a header of 0x00200004 masks to 4 and sets
            // zIndex. Any field missing from the parcel keeps its default, so a parcel without
            // field 3 gives visible as false.
            switch (65535 & fragHeader) {
                case 1:
                    versionCode = a.f(in, fragHeader);
                    break;
                case 2:
                    layerInfo = a.a(in, fragHeader, MapsEngineLayerInfo.CREATOR);
                    break;
                case 3:
                    visible = a.c(in, fragHeader);
                    break;
                case 4:
                    zIndex = a.i(in, fragHeader);
                    break;
                case 5:
                    defaultUi = a.c(in, fragHeader);
                    break;
                default:
                    a.b(in, fragHeader);
                    break;
            }
        }
        if (in.dataPosition() == end) {
            return new MapsEngineLayerOptions(versionCode, layerInfo, visible, zIndex, defaultUi);
        }
        throw new a.a_2("Overread allowed size end=" + end, in);
    }

    @Override // android.os.Parcelable.Creator
    public MapsEngineLayerOptions[] newArray(int size) {
        return new MapsEngineLayerOptions[size];
    }
}
