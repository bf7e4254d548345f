// Stand-in for the maps SDK's internal precondition helper (com.google.android.m4b.maps.e.h),
// written for this app.
package com.google.android.m4b.maps.e;

/**
 * Argument checks.
 */
public final class h {
    private h() {
    }

    /**
     * Returns the reference, or throws NullPointerException when it is null.
     */
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
