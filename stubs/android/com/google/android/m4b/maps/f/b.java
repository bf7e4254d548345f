// Stand-in for the maps SDK's internal parcel writer (com.google.android.m4b.maps.f.b), written
// for this app.
package com.google.android.m4b.maps.f;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes objects in the header-and-length parcel format that {@link a} reads.
 * <p>
 * An object starts with the header int 0xFFFF4F45 followed by its length in bytes. Each field
 * starts with a header int whose low 16 bits are the field number. Fixed-size fields (int,
 * boolean, float) keep their size, 4, in the high 16 bits; strings and nested objects have
 * 0xFFFF there and the size follows as its own int. The length slots are written as 0 first and
 * filled in once the content is written.
 */
public final class b {
    /**
     * The low 16 bits of an object header.
     */
    static final int OBJECT_HEADER = 0x4F45;

    private b() {
    }

    /**
     * Starts an object and returns the position of its content, to be passed to
     * {@link #a(Parcel, int)} at the end.
     */
    public static int a(Parcel p) {
        return beginLongField(p, OBJECT_HEADER);
    }

    /**
     * Ends the object started at start by writing its length.
     */
    public static void a(Parcel p, int start) {
        finishLongField(p, start);
    }

    public static void a(Parcel p, int field, int value) {
        writeShortHeader(p, field, 4);
        p.writeInt(value);
    }

    public static void a(Parcel p, int field, boolean value) {
        writeShortHeader(p, field, 4);
        p.writeInt(value ? 1 : 0);
    }

    public static void a(Parcel p, int field, float value) {
        writeShortHeader(p, field, 4);
        p.writeFloat(value);
    }

    /**
     * A null value is written as an empty field when writeNull is true, and left out otherwise.
     */
    public static void a(Parcel p, int field, String value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeShortHeader(p, field, 0);
            }
            return;
        }
        int start = beginLongField(p, field);
        p.writeString(value);
        finishLongField(p, start);
    }

    /**
     * Writes the nested object through its own writeToParcel; null is handled as for strings.
     */
    public static void a(Parcel p, int field, Parcelable value, int flags, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeShortHeader(p, field, 0);
            }
            return;
        }
        int start = beginLongField(p, field);
        value.writeToParcel(p, flags);
        finishLongField(p, start);
    }

    private static void writeShortHeader(Parcel p, int field, int size) {
        p.writeInt((size << 16) | field);
    }

    private static int beginLongField(Parcel p, int field) {
        p.writeInt(0xFFFF0000 | field);
        p.writeInt(0);
        return p.dataPosition();
    }

    private static void finishLongField(Parcel p, int start) {
        int end = p.dataPosition();
        p.setDataPosition(start - 4);
        p.writeInt(end - start);
        p.setDataPosition(end);
    }
}
