/*
 * Plays one video full screen with the GSY player, from a URL or a local path in the launching
 * intent, with the URL taking precedence. initViewAndEvent wires the player callbacks, adds a
 * scheme to the URL where needed, seeks to a saved position and starts playback. The progress and
 * completion callbacks keep a record keyed by the same source string, so the next open can seek
 * back to it. Rotation follows the lock button once playback is prepared, and onBackPressed reads
 * that state. Leaving during playback on Android N or later switches to picture-in-picture.
 */
package com.ly.videoplayer.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ly.videoplayer.R;
import com.ly.videoplayer.base.BaseFragmentActivity;
import com.ly.videoplayer.dao.VideoCacheUtils;
import com.ly.videoplayer.gsyvideo.CustomViewPlayer;
import com.ly.videoplayer.model.VideoRecord;
import com.ly.videoplayer.utils.SettingUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.DLog;

public class VideoActivity extends BaseFragmentActivity {

    private CustomViewPlayer videoPlayer;
    private OrientationUtils orientationUtils;

    /**
     * Set once in onPrepared and never cleared here; it gates picture-in-picture and the lock hint
     * on back.
     */
    private boolean isPlay;
    private boolean isPause;

    private String path;

    /**
     * Filled from the "url" extra; when non-empty it wins over path both as the play source and as
     * the record key.
     */
    private String webUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Selects the IJK player engine used by the GSY video manager for playback.
        PlayerFactory.setPlayManager(IjkPlayerManager.class);
    }

    @Override
    public void initViewAndEvent() {
        webUrl = getIntent().getStringExtra("url");
        path = getIntent().getStringExtra("path");

        videoPlayer = findViewById(R.id.video_player);

        videoPlayer.setEnlargeImageRes(R.drawable.ic_bar_screen);
        videoPlayer.setShrinkImageRes(R.drawable.ic_bar_screen);

        orientationUtils = new OrientationUtils(this, videoPlayer);
        orientationUtils.setEnable(false);

        videoPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                // Cached so onAutoComplete can write a finished record; duration arrives as an int
                // and is widened into the long field.
                mDuration = duration;
                DLog.d(TAG, "onProgress: " + "progress=" + progress + "|currentPosition=" + currentPosition + "|duration=" + duration);
                // Writes the record on every progress tick while saving is enabled; webUrl is read
                // at call time, so the key is the URL with the scheme added further down.
                if (SettingUtils.isSaveRecord(mContext)) {
                    String key = !TextUtils.isEmpty(webUrl) ? webUrl : path;
                    VideoCacheUtils.addVideoRecord(mContext, key, currentPosition, duration);
                }
            }
        });
        videoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                DLog.d(TAG, "onPrepared");
                //开始播放了才能旋转和全屏
                orientationUtils.setEnable(true);
                isPlay = true;

                videoPlayer.showLockView();
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                DLog.d(TAG, "onAutoComplete");
                if (SettingUtils.isSaveRecord(mContext)) {
                    String key = !TextUtils.isEmpty(webUrl) ? webUrl : path;
                    // Stores a position equal to the duration, e.g. 120000 of 120000 for a
                    // two-minute video, which the resume check treats as finished, so the next
                    // open starts from zero.
                    VideoCacheUtils.addVideoRecord(mContext, key, mDuration, mDuration);
                }
            }
        });
        videoPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                DLog.d(TAG, "onLockClick : " + lock);
                // Locking disables rotation and unlocking restores it; onBackPressed treats
                // disabled orientation after playback as the locked state.
                if (orientationUtils != null) {
                    orientationUtils.setEnable(!lock);
                }
            }
        });

        if (!TextUtils.isEmpty(webUrl)) {
            if (!webUrl.startsWith("http://") && !webUrl.startsWith("https://")) {
                if (webUrl.startsWith("//")) {
                    webUrl = "http:" + webUrl;
                } else {
                    webUrl = "http://" + webUrl;
                }
            }

            videoPlayer.setUp(webUrl, true, "返回");

            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Glide loads the same source into a center-cropped view that the player shows as its
            // cover before playback.
            Glide.with(mContext).load(webUrl)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .centerCrop()
                    .into(imageView);
            videoPlayer.setThumbImageView(imageView);
        } else if (!TextUtils.isEmpty(path)) {
            DLog.d(TAG, "path: " + path);
            videoPlayer.setUp(path, true, "返回");

            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(mContext).load(path)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .centerCrop()
                    .into(imageView);
            videoPlayer.setThumbImageView(imageView);
        }

        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);

        videoPlayer.getBackButton().setVisibility(View.VISIBLE);

        //设置全屏按键功能
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orientationUtils.resolveByClick();
            }
        });

        //是否可以滑动调整
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.setLooping(false);

        //设置返回按键功能
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Uses the same key rule as the saving callbacks; a record whose position equals its
        // duration was played to the end, so no seek is set. setSeekOnStart has to come before
        // startPlayLogic to apply to this start.
        if (SettingUtils.isPlayResume(mContext)) {
            String key = !TextUtils.isEmpty(webUrl) ? webUrl : path;
            VideoRecord record = VideoCacheUtils.getVideoRecord(mContext, key);
            if (record != null && record.duration != record.current) {
                videoPlayer.setSeekOnStart(record.current);
            }
        }

        videoPlayer.startPlayLogic();
        setFullScreen();
    }

    private long mDuration = 0;

    /**
     * Hides the status bar three ways: the window FULLSCREEN flag, LAYOUT_NO_LIMITS so the window
     * may extend past the screen decorations, and the decor view's SYSTEM_UI_FLAG_FULLSCREEN.
     */
    private void setFullScreen() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Clears the two window flags set by setFullScreen; the decor view's system UI visibility is
     * left as it was.
     */
    private void exitFullScreen() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        videoPlayer.setInPictureInPictureMode(isInPictureInPictureMode);
        // The platform pauses the activity when entering picture-in-picture, and onPause pauses
        // the video, so playback is resumed here to keep it running in the small window.
        if (isInPictureInPictureMode) {
            GSYVideoManager.onResume();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving while the video plays moves it into the small window.
        if (isPlay && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // enterPictureInPictureMode() without arguments needs API 24, which the version check
            // guarantees.
            enterPictureInPictureMode();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
        isPause = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (orientationUtils != null) {
            // Stops the orientation listener that OrientationUtils registered, so it does not
            // outlive the activity.
            orientationUtils.releaseListener();
        }
    }


    @Override
    public void onBackPressed() {
        // Once playing, orientation is disabled only while the lock is on, and back then only
        // shows a hint; before onPrepared back leaves.
        if (isPlay && !orientationUtils.isEnable()) {
            ToastUtils.show(mContext, "请先解除屏幕锁定");
            return;
        }
        // In landscape, back acts like the full-screen button, whose handler rotates back through
        // resolveByClick; only a back press in portrait leaves the screen.
        if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            videoPlayer.getFullscreenButton().performClick();
            return;
        }
        super.onBackPressed();
    }
}
