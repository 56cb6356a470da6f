package com.zz.utils;

import android.content.Context;

public class DeviceUtils {
    /** Screen width in px. */
    public static int getDeviceWidth(Context context) {
        // Taken from this context's resources, so it follows that context's configuration, such as
        // orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen height in px. */
    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
