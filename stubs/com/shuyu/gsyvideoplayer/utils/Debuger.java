/* Stand-in for GSYVideoPlayer's Debuger: the player's log switch. */
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {
    private static boolean enable;

    public static void enable() {
        enable = true;
    }

    public static void disable() {
        enable = false;
    }

    public static void printfLog(String msg) {
        if (enable) {
            Log.d("GSYVideoPlayer", msg);
        }
    }
}
