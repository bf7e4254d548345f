package com.cyvotra.texasdps.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Facts about the device's screen.
 */
public class DeviceUtil {

    /**
     * Converts density-independent pixels to whole screen pixels, rounded to the nearest pixel.
     * At density 2.0, 50 dp gives 100 px.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * The configuration's orientation: 1 for portrait, 2 for landscape
     * (Configuration.ORIENTATION_*).
     */
    public static int getDeviceCurentOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
