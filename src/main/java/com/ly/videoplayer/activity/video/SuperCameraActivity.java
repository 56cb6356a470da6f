/*
 * Runs the camera screen in two states: the live preview, driven by the controller that
 * createController builds, and a result layout that plays one video. showResultLayout stores the
 * path in resultPath and plays it; retake stops playback and hides the layout; save hands
 * resultPath to onUseResult, which here copies the file into the works folder. A result from
 * request 1000 that carries a path goes into the same result layout.
 */
package com.ly.videoplayer.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.ly.videoplayer.R;
import com.ly.videoplayer.base.BaseFragmentActivity;
import com.ly.videoplayer.camera.CameraController;
import com.ly.videoplayer.utils.Constants;
import com.zz.ui.toast.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import me.lake.librestreaming.ws.StreamLiveCameraView;

/**
 * The camera: records (or picks from the album, request 1000) a video, then shows it with
 * "retake" and "save"; save copies it into the works folder.
 */
public class SuperCameraActivity extends BaseFragmentActivity {
    /**
     * Protected so a subclass's createController can hand the preview to its own controller.
     */
    protected StreamLiveCameraView liveCameraView;
    private View tv_back;
    private View rl_result_layout;
    private VideoView vv_result;
    /**
     * Set only by showResultLayout and read by the save button.
     */
    private String resultPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
    }

    @Override
    public void initViewAndEvent() {
        liveCameraView = findViewById(R.id.stream_previewView);
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(v -> finish());
        rl_result_layout = findViewById(R.id.rl_result_layout);
        vv_result = findViewById(R.id.vv_result);
        findViewById(R.id.btn_retake).setOnClickListener(v -> hideResultLayout());
        findViewById(R.id.btn_save).setOnClickListener(v -> onUseResult(resultPath));
        // Runs last, after every view is found, since the controller receives this activity and
        // liveCameraView.
        createController();
    }

    protected void createController() {
        // The controller is not stored here; it gets this activity and the preview view.
        new CameraController(this, liveCameraView);
    }

    /**
     * Public so code holding this activity can show a finished recording.
     */
    public void showResultLayout(String path) {
        resultPath = path;
        rl_result_layout.setVisibility(View.VISIBLE);
        vv_result.setVideoPath(path);
        vv_result.start();
    }

    private void hideResultLayout() {
        vv_result.stopPlayback();
        rl_result_layout.setVisibility(View.GONE);
    }

    public void showBackImage(boolean show) {
        tv_back.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Saves the result into the works folder and goes back to the preview. */
    protected void onUseResult(String path) {
        // The millisecond time in the name gives each save its own file, for example
        // video_1000.mp4 for time 1000.
        File target = new File(Constants.getWorksDir(), "video_" + System.currentTimeMillis() + ".mp4");
        // Both streams are closed by try-with-resources, on success and on failure.
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the file, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            ToastUtils.show(mContext, "已保存到我的作品");
            // The result layout is hidden only after a full copy, so a failed save leaves the
            // video showing.
            hideResultLayout();
        } catch (IOException e) {
            ToastUtils.show(mContext, "保存失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed album result with data is shown; a cancelled pick leaves the screen as
        // it was.
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            showResultLayout(data.getStringExtra("path"));
        }
    }
}
