/*
 * Stand-in for the live-camera library's StreamLiveCameraView (librestreaming is not served and
 * drives the camera device): a black preview that keeps the camera's state. Recording creates an
 * empty output file.
 */
package me.lake.librestreaming.ws;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;

import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;

public class StreamLiveCameraView extends FrameLayout {
    private String recordPath;
    private boolean frontCamera;
    private boolean flashOn;
    private BaseHardVideoFilter filter;

    public StreamLiveCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public boolean isRecord() {
        return recordPath != null;
    }

    /**
     * Ignores width and height and only creates an empty file, where the library records camera
     * video.
     */
    public void startRecord(String path, int width, int height) {
        try {
            new File(path).getParentFile().mkdirs();
            new File(path).createNewFile();
            recordPath = path;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Ends the recording and returns its file's path. */
    public String stopRecord() {
        String path = recordPath;
        recordPath = null;
        return path;
    }

    public void swapCamera() {
        frontCamera = !frontCamera;
    }

    public void toggleFlashLight() {
        flashOn = !flashOn;
    }

    /** null clears the filter. */
    public void setHardVideoFilter(BaseHardVideoFilter filter) {
        this.filter = filter;
    }
}
