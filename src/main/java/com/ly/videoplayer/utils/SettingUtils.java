package com.ly.videoplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All settings live in the private "settings" file.
 */
public class SettingUtils {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** Whether playback positions are saved; on by default. */
    public static boolean isSaveRecord(Context context) {
        return prefs(context).getBoolean("save_record", true);
    }

    /** Whether playback resumes at the saved position; on by default. */
    public static boolean isPlayResume(Context context) {
        return prefs(context).getBoolean("play_resume", true);
    }

    /** Whether the user has agreed to the permission tips on first start. */
    public static boolean isPermissionAgreed(Context context) {
        return prefs(context).getBoolean("permission_agreed", false);
    }

    /**
     * apply writes to disk in the background. Reads through the same preferences see the new value
     * at once.
     */
    public static void setPermissionAgreed(Context context, boolean agreed) {
        prefs(context).edit().putBoolean("permission_agreed", agreed).apply();
    }
}
