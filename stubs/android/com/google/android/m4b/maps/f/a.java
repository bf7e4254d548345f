// Stand-in for the maps SDK's internal parcel reader (com.google.android.m4b.maps.f.a), written
// for this app.
package com.google.android.m4b.maps.f;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads the header-and-length parcel format that {@link b} writes. Each field reader takes the
 * field header the caller has just read and leaves the parcel at the start of the next field.
 */
public final class a {
    private a() {
    }

    /**
     * Reads an object header and returns the position where the object ends.
     */
    public static int a(Parcel p) {
        int header = p.readInt();
        if ((header & 0xFFFF) != b.OBJECT_HEADER) {
            throw new a_2("Expected object header. Got 0x" + Integer.toHexString(header), p);
        }
        int size = size(p, header);
        int start = p.dataPosition();
        int end = start + size;
        if (end < start || end > p.dataSize()) {
            throw new a_2("Size read is invalid start=" + start + " end=" + end, p);
        }
        return end;
    }

    /**
     * Skips a field this reader does not know.
     */
    public static void b(Parcel p, int header) {
        int size = size(p, header);
        p.setDataPosition(p.dataPosition() + size);
    }

    public static boolean c(Parcel p, int header) {
        expectSize(p, header, 4);
        return p.readInt() != 0;
    }

    public static int f(Parcel p, int header) {
        expectSize(p, header, 4);
        return p.readInt();
    }

    public static float i(Parcel p, int header) {
        expectSize(p, header, 4);
        return p.readFloat();
    }

    /**
     * An empty field reads as null.
     */
    public static String k(Parcel p, int header) {
        int size = size(p, header);
        if (size == 0) {
            return null;
        }
        int start = p.dataPosition();
        String value = p.readString();
        p.setDataPosition(start + size);
        return value;
    }

    /**
     * Reads a nested object through its creator; an empty field reads as null.
     */
    public static <T> T a(Parcel p, int header, Parcelable.Creator<T> creator) {
        int size = size(p, header);
        if (size == 0) {
            return null;
        }
        int start = p.dataPosition();
        T value = creator.createFromParcel(p);
        p.setDataPosition(start + size);
        return value;
    }

    /**
     * The size is in the header's high 16 bits, or in the next int when those are 0xFFFF.
     */
    private static int size(Parcel p, int header) {
        if ((header & 0xFFFF0000) != 0xFFFF0000) {
            return (header >> 16) & 0xFFFF;
        }
        return p.readInt();
    }

    private static void expectSize(Parcel p, int header, int expected) {
        int size = size(p, header);
        if (size != expected) {
            throw new a_2("Expected size " + expected + " got " + size + " (0x"
                    + Integer.toHexString(size) + ")", p);
        }
    }

    /**
     * The parcel does not hold what the reader expects.
     */
    public static class a_2 extends RuntimeException {
        public a_2(String message, Parcel p) {
            super(message + " Parcel: pos=" + p.dataPosition() + " size=" + p.dataSize());
        }
    }
}
