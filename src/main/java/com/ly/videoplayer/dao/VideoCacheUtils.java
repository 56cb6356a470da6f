package com.ly.videoplayer.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.ly.videoplayer.model.VideoRecord;

/** Playback records, one per video key, kept across restarts. */
public class VideoCacheUtils {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("video_record", Context.MODE_PRIVATE);
    }

    public static void addVideoRecord(Context context, String key, long current, long duration) {
        // Stored as "current/duration", e.g. "5000/120000". A later call for the same key
        // overwrites it.
        prefs(context).edit().putString(key, current + "/" + duration).apply();
    }

    /** The record saved under key, or null when there is none. */
    public static VideoRecord getVideoRecord(Context context, String key) {
        String value = prefs(context).getString(key, null);
        if (value == null) {
            return null;
        }
        // Expects the two-part form written by addVideoRecord.
        String[] parts = value.split("/");
        VideoRecord record = new VideoRecord();
        record.current = Long.parseLong(parts[0]);
        record.duration = Long.parseLong(parts[1]);
        return record;
    }
}
