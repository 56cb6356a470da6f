/*
 * Connects the recording screen's buttons to a StreamLiveCameraView and keeps the video filter
 * state. Clicks arrive at onClick, which switches between the preview and recording layouts,
 * starts or stops recording, swaps the camera, toggles flash and beauty, and opens a filter dialog
 * or the album picker. The chosen filter sits in filters, and resetFilter combines it with the
 * optional beauty filter and pushes the result onto the camera view. The constructor runs init,
 * which looks views up in the activity, so the activity's layout must already be set.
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
import com.ly.videoplayer.activity.video.SuperCameraActivity;
import com.ly.videoplayer.dialog.FilterSelectDialog;
import com.ly.videoplayer.filter.FilterFactory;
import com.ly.videoplayer.filter.FilterType;
import com.ly.videoplayer.utils.Constants;
import com.ly.videoplayer.view.CameraBtnView;
import com.ly.videoplayer.view.CameraProgressView;
import com.zz.utils.DLog;

import java.util.LinkedList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;
import me.lake.librestreaming.filter.hardvideofilter.HardVideoGroupFilter;
import me.lake.librestreaming.ws.StreamLiveCameraView;
import me.lake.librestreaming.ws.filter.hardfilter.GPUImageBeautyFilter;
import me.lake.librestreaming.ws.filter.hardfilter.extra.GPUImageCompatibleFilter;

public class CameraController implements View.OnClickListener {

    private SuperCameraActivity mActivity;
    private StreamLiveCameraView liveCameraView;

    private TextView btn_rotate;
    private TextView btn_beauty;
    private TextView btn_filter;
    private TextView btn_flash;
    private TextView btn_album;
    private TextView btn_helper;
    private CameraBtnView iv_camera_start;
    private ProgressBar video_record_progressbar;
    private CameraProgressView iv_camera_stop;
    private View rl_preview_layout;
    private View rl_record_layout;

    /**
     * Beauty flag read by resetFilter; only the beauty button flips it.
     */
    boolean isBeautyFilter = false;
    /**
     * Tracks the flash label only; the camera view's flash is toggled, not set, so the two match
     * only while every change goes through this button.
     */
    boolean isFlash = false;

    private FilterSelectDialog filterSelectDialog;
    /**
     * Holds at most one user-chosen filter, because addGPUImageFilter clears the list before
     * adding.
     */
    private LinkedList<BaseHardVideoFilter> filters = new LinkedList<>();

    public CameraController(SuperCameraActivity activity, StreamLiveCameraView liveCameraView) {
        this.mActivity = activity;
        this.liveCameraView = liveCameraView;
        init();
    }

    private void init() {
        rl_preview_layout = mActivity.findViewById(R.id.rl_preview_layout);
        rl_record_layout = mActivity.findViewById(R.id.rl_record_layout);

        btn_rotate = mActivity.findViewById(R.id.btn_rotate);
        btn_rotate.setOnClickListener(this);
        btn_beauty = mActivity.findViewById(R.id.btn_beauty);
        btn_beauty.setOnClickListener(this);
        btn_filter = mActivity.findViewById(R.id.btn_filter);
        btn_filter.setOnClickListener(this);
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

    /**
     * Drops the chosen filter and rebuilds the chain, leaving only the beauty filter if it is on.
     */
    public void clearFilter() {
        filters.clear();
        resetFilter();
    }

    /**
     * Wraps the GPUImage filter so the hardware filter pipeline can take it, replaces any earlier
     * choice, then rebuilds the chain.
     */
    public void addGPUImageFilter(GPUImageFilter filter) {
        filters.clear();
        filters.add(new GPUImageCompatibleFilter(filter));
        resetFilter();
    }

    /**
     * Rebuilds the whole filter chain from filters and isBeautyFilter and sets it on the camera
     * view. For example, one lookup filter with beauty on gives a group of the lookup filter
     * followed by the beauty filter, while an empty list with beauty off sets null so no filter
     * runs. The beauty case builds a new list, so filters itself never holds the beauty filter.
     */
    public void resetFilter() {
        if (isBeautyFilter) {
            LinkedList<BaseHardVideoFilter> beautyFilters = new LinkedList<>();
            if (filters.size() > 0) {
                beautyFilters.addAll(filters);
            }
            BaseHardVideoFilter beautyFilter = new GPUImageCompatibleFilter(new GPUImageBeautyFilter());
            beautyFilters.add(beautyFilter);
            liveCameraView.setHardVideoFilter(new HardVideoGroupFilter(beautyFilters));
            btn_beauty.setText("美颜开");
        } else {
            if (filters.size() > 0) {
                liveCameraView.setHardVideoFilter(new HardVideoGroupFilter(filters));
            } else {
                liveCameraView.setHardVideoFilter(null);
            }
            btn_beauty.setText("美颜关");
        }
    }

    private void startRecord() {
        // Guard so a second start click while recording does nothing; output goes to the temp path
        // at a fixed 1080 by 1920.
        if (!liveCameraView.isRecord()) {
            Toast.makeText(mActivity, "开始录制视频", Toast.LENGTH_SHORT).show();
            String path = Constants.getVideoTempPath();
            liveCameraView.startRecord(path, 1080, 1920);
        }
    }

    private void stopRecord() {
        if (liveCameraView.isRecord()) {
            final String path = liveCameraView.stopRecord();
            // The Handler binds to the calling thread's looper, the UI thread when called from
            // onClick. showResultLayout therefore runs there one second after recording stops,
            // with the path stopRecord returned.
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
                // The layouts switch even if a recording was already running and startRecord
                // skipped the start.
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
                // Flip the flag, then resetFilter rebuilds the chain so the beauty filter is added
                // or removed while the chosen filter is kept.
                isBeautyFilter = !isBeautyFilter;
                if (isBeautyFilter) {
                    btn_beauty.setText("美颜开");
                } else {
                    btn_beauty.setText("美颜关");
                }
                resetFilter();
                break;
            case R.id.btn_filter:
                // The dialog is built once and reused; its callback turns the chosen entry into a
                // filter.
                if (filterSelectDialog == null) {
                    filterSelectDialog = new FilterSelectDialog(mActivity, filterInfo -> {
                        DLog.d("CameraController",filterInfo.toString());
                        // Lookup entries build a filter from their lut and intensity. Other types
                        // go through the factory, and a null result means no filter, so the chosen
                        // filter is cleared.
                        if (filterInfo.filterType == FilterType.LOOKUP) {
                            addGPUImageFilter(FilterFactory.getFilter(mActivity, filterInfo.lut, filterInfo.intensity));
                        } else {
                            GPUImageFilter filterItem = FilterFactory.getFilter(mActivity, filterInfo.filterType);
                            if (filterItem == null) {
                                clearFilter();
                            } else {
                                addGPUImageFilter(filterItem);
                            }
                        }
                    });
                }
                filterSelectDialog.show();
                break;
            case R.id.btn_flash:
                isFlash = !isFlash;
                if (isFlash) {
                    btn_flash.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_camera_flash_on, 0, 0);
                    btn_flash.setText("闪光开");
                } else {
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
                // Request code 1000 routes the picked video back to the activity's
                // onActivityResult.
                mActivity.startActivityForResult(intent, 1000);
                break;
        }
    }
}
