package com.ly.videoplayer.activity.video;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ly.videoplayer.R;
import com.ly.videoplayer.camera.StoryboardCameraController;

/**
 * The camera for one step of a storyboard (extras "videoDir", "step"; a negative step records to
 * the temp path); "use" returns the video's path as extra "path" with RESULT_OK.
 */
public class StoryboardCameraActivity extends SuperCameraActivity {

    @Override
    public void initViewAndEvent() {
        // Super finds the views, sets the listeners and calls the createController overridden
        // here.
        super.initViewAndEvent();
        findViewById(R.id.btn_filter).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.btn_save)).setText("使用");
    }

    @Override
    protected void createController() {
        // A missing "step" extra defaults to -1, which records to the temp path.
        new StoryboardCameraController(this, liveCameraView, getIntent().getStringExtra("videoDir"), getIntent().getIntExtra("step", -1));
    }

    @Override
    protected void onUseResult(String path) {
        // Nothing is copied into the works folder; the caller gets the recording's own path.
        setResult(RESULT_OK, new Intent().putExtra("path", path));
        finish();
    }
}
