package com.ly.videoplayer.utils;

import com.ly.videoplayer.application.MyApplication;

import java.io.File;

/** Where recordings go, under the app's external files folder. */
public class Constants {
    private static File dir(String name) {
        File dir = new File(MyApplication.getInstance().getExternalFilesDir(null), name);
        // Runs on every call; a folder that already exists is fine, and the result is ignored.
        dir.mkdirs();
        return dir;
    }

    /** The saved videos that MyWorksActivity lists. */
    public static File getWorksDir() {
        return dir("works");
    }

    public static String getVideoTempPath() {
        return new File(dir("temp"), "temp.mp4").getPath();
    }

    /** A new, empty folder for the steps of one storyboard. */
    public static String getStoryboardDir() {
        // Named by the current time in ms, so each call gives a new folder under storyboard.
        return dir("storyboard/" + System.currentTimeMillis()).getPath();
    }

    public static String getCameraStepRecordPath(String videoDir, int step) {
        new File(videoDir).mkdirs();
        // For example, step 2 gives <videoDir>/step_2.mp4. A negative step still gets its own
        // name.
        return new File(videoDir, "step_" + step + ".mp4").getPath();
    }
}
