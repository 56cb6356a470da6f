/*
 * Measures and clears the app's internal and external cache folders, found through MyApplication.
 * getCacheSize adds up sizeOf for both folders and scales the byte count into the largest unit it
 * reaches; cleanCache deletes each child of both folders recursively.
 */
package com.ly.videoplayer.utils;

import android.content.Context;

import com.ly.videoplayer.application.MyApplication;

import java.io.File;
import java.util.Locale;

/** Size and clearing of the app's cache folders (internal and external). */
public class CacheUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    private static File[] cacheDirs() {
        Context context = MyApplication.getInstance();
        // getExternalCacheDir can be null when external storage is unavailable, which is why both
        // helpers accept a null folder.
        return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    /** The total size with one decimal, as "0.0B", "1.5KB", "2.0MB" or "1.2GB". */
    public static String getCacheSize() {
        long size = 0;
        for (File dir : cacheDirs()) {
            size += sizeOf(dir);
        }
        double value = size;
        int unit = 0;
        // Divides by 1024 while the value is at least 1024, stopping at GB; for example 1572864
        // bytes becomes 1536 KB, then 1.5, giving "1.5MB".
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal point a dot whatever the device language.
        return String.format(Locale.US, "%.1f%s", value, UNITS[unit]);
    }

    /** Deletes everything inside the cache folders; the folders stay. */
    public static void cleanCache() {
        for (File dir : cacheDirs()) {
            // A null or unreadable folder is skipped.
            File[] files = dir == null ? null : dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    delete(file);
                }
            }
        }
    }

    private static long sizeOf(File file) {
        File[] files = file == null ? null : file.listFiles();
        // listFiles is null for a plain file, whose length is its size; a null file counts 0.
        if (files == null) {
            return file == null ? 0 : file.length();
        }
        long size = 0;
        for (File child : files) {
            size += sizeOf(child);
        }
        return size;
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        // Runs after the children are gone, since a folder can be deleted only when empty.
        file.delete();
    }
}
