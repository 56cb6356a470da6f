/*
 * Drives the storyboard recording screen like the plain camera screen, wiring its buttons to a
 * StreamLiveCameraView, but records each take into a file for one storyboard step. videoDir and
 * step are fixed at construction; startRecord uses them to choose the output file and records at
 * the device's screen size. Beauty is the only filter here and is set straight onto the camera
 * view. Stopping a recording hands its path to the activity's result layout after one second. init
 * looks views up in the activity, so its layout must be set before construction.
 */
package com.ly.videoplayer.camera;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.videoplayer.R;
import com.ly.videoplayer.activity.video.SelectAlbumActivity;
import com.ly.videoplayer.activity.video.StoryboardCameraActivity;
import com.ly.videoplayer.utils.Constants;
import com.ly.videoplayer.view.CameraBtnView;
import com.ly.videoplayer.view.CameraProgressView;
import com.zz.utils.DeviceUtils;

import me.lake.librestreaming.ws.StreamLiveCameraView;
import me.lake.librestreaming.ws.filter.hardfilter.GPUImageBeautyFilter;
import me.lake.librestreaming.ws.filter.hardfilter.extra.GPUImageCompatibleFilter;

public class StoryboardCameraController implements View.OnClickListener {

    private StoryboardCameraActivity mActivity;
    private StreamLiveCameraView liveCameraView;

    private TextView btn_rotate;
    private TextView btn_beauty;
    private TextView btn_flash;
    private TextView btn_album;
    private TextView btn_helper;
    private CameraBtnView iv_camera_start;
    private ProgressBar video_record_progressbar;
    private CameraProgressView iv_camera_stop;
    private View rl_preview_layout;
    private View rl_record_layout;

    boolean isBeautyFilter = false;
    boolean isFlash = false;
    /**
     * Folder passed to Constants.getCameraStepRecordPath together with step; unused when step is
     * negative.
     */
    private String videoDir;
    /**
     * Index of the storyboard step being recorded; a negative value sends the recording to the
     * temp path instead.
     */
    private int step;

    public StoryboardCameraController(StoryboardCameraActivity activity, StreamLiveCameraView liveCameraView, String videoDir, int step) {
        this.mActivity = activity;
        this.liveCameraView = liveCameraView;
        this.videoDir = videoDir;
        this.step = step;
        init();
    }

    private void init() {
        rl_preview_layout = mActivity.findViewById(R.id.rl_preview_layout);
        rl_record_layout = mActivity.findViewById(R.id.rl_record_layout);

        btn_rotate = mActivity.findViewById(R.id.btn_rotate);
        btn_rotate.setOnClickListener(this);
        btn_beauty = mActivity.findViewById(R.id.btn_beauty);
        btn_beauty.setOnClickListener(this);
        btn_flash = mActivity.findViewById(R.id.btn_flash);
        btn_flash.setOnClickListener(this);
        btn_album = mActivity.findViewById(R.id.btn_album);
        btn_album.setOnClickListener(this);
        btn_helper = mActivity.findViewById(R.id.btn_helper);
        btn_helper.setOnClickListener(this);
        iv_camera_start = mActivity.findViewById(R.id.iv_camera_start);
        iv_camera_start.setOnClickListener(this);

        video_record_progressbar = mActivity.findViewById(R.id.video_record_progressbar);
        iv_camera_stop = mActivity.findViewById(R.id.iv_camera_stop);
        iv_camera_stop.setOnClickListener(this);
    }

    private void startRecord() {
        if (!liveCameraView.isRecord()) {
            Toast.makeText(mActivity, "开始录制视频", Toast.LENGTH_SHORT).show();
            // For example, step 2 records into the path built from videoDir and 2, while step -1
            // records to Constants.getVideoTempPath(); either way the size is the device width and
            // height.
            if(step >= 0){
                String path = Constants.getCameraStepRecordPath(videoDir, step);
                liveCameraView.startRecord(path, DeviceUtils.getDeviceWidth(mActivity), DeviceUtils.getDeviceHeight(mActivity));
            } else {
                String path = Constants.getVideoTempPath();
                liveCameraView.startRecord(path, DeviceUtils.getDeviceWidth(mActivity), DeviceUtils.getDeviceHeight(mActivity));
            }
        }
    }

    private void stopRecord() {
        if (liveCameraView.isRecord()) {
            final String path = liveCameraView.stopRecord();
            // Posted on the calling thread's looper, the UI thread from onClick, so the result
            // layout opens one second after stopping with the returned path. Nothing is posted if
            // no recording was running.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    mActivity.showResultLayout(path);
                }
            }, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_camera_start:
                // The layouts switch and the back image hides even when startRecord skipped a
                // start because a recording was already running.
                rl_preview_layout.setVisibility(View.GONE);
                rl_record_layout.setVisibility(View.VISIBLE);
                iv_camera_stop.startAnim();
                startRecord();
                mActivity.showBackImage(false);
                break;
            case R.id.iv_camera_stop:
                stopRecord();
                mActivity.showBackImage(true);
                rl_preview_layout.setVisibility(View.VISIBLE);
                rl_record_layout.setVisibility(View.GONE);
                iv_camera_stop.stopAnim();
                break;
            case R.id.btn_rotate:
                liveCameraView.swapCamera();
                break;
            case R.id.btn_beauty:
                isBeautyFilter = !isBeautyFilter;
                if (isBeautyFilter) {
                    // Setting the beauty filter replaces whatever filter the view had, and turning
                    // beauty off sets null, leaving no filter at all.
                    liveCameraView.setHardVideoFilter(new GPUImageCompatibleFilter<>(new GPUImageBeautyFilter()));
                    btn_beauty.setText("美颜开");
                }else{
                    liveCameraView.setHardVideoFilter(null);
                    btn_beauty.setText("美颜关");
                }
                break;
            case R.id.btn_flash:
                // isFlash only follows clicks; toggleFlashLight flips the camera's flash rather
                // than setting it, so the label matches the flash only while every change comes
                // through here.
                isFlash = !isFlash;
                if (isFlash) {
                    btn_flash.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_camera_flash_on, 0, 0);
                    btn_flash.setText("闪光开");
                }else{
                    btn_flash.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_camera_flash_off, 0, 0);
                    btn_flash.setText("闪光关");
                }
                liveCameraView.toggleFlashLight();
                break;
            case R.id.btn_album:
                Intent intent = new Intent(mActivity, SelectAlbumActivity.class);
                intent.putExtra("video", true);
                intent.putExtra("type", 0);
                intent.putExtra("single", true);
                // Request code 1000 returns the single picked video to the activity's
                // onActivityResult.
                mActivity.startActivityForResult(intent,1000);
                break;
        }
    }
}
