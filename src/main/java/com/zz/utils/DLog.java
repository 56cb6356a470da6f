package com.zz.utils;

import android.util.Log;

/**
 * Logging that only reaches android.util.Log while EnableLog is on.
 */
public class DLog {
    /**
     * Public and mutable, and on by default. Setting it false silences v and d everywhere.
     */
    public static boolean EnableLog = true;

    public static void v(String tag, String msg) {
        if (EnableLog) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (EnableLog) {
            Log.d(tag, msg);
        }
    }
}
