/*
 * Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (the library is not served): a player view
 * that builds its controls in code and plays through the manager of PlayerFactory, i.e.
 * android.media.MediaPlayer. Playback prepares the source, seeks to the start position, starts,
 * calls onPrepared, reports progress about once a second while playing and onAutoComplete at the end.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.Debuger;

import java.util.Locale;

public class StandardGSYVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {
    private static final int IDLE = 0, PREPARING = 1, PLAYING = 2, PAUSED = 3, COMPLETE = 4, ERROR = 5;

    protected FrameLayout mControls;
    protected LinearLayout mTopContainer;
    protected LinearLayout mBottomContainer;
    protected TextView mBackButton;
    protected TextView mTitleTextView;
    protected TextView mStartButton;
    protected SeekBar mProgressBar;
    protected TextView mTimeTextView;
    protected ImageView mFullscreenButton;
    protected TextView mLockScreen;
    protected FrameLayout mThumbContainer;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = this::reportProgress;
    private IjkPlayerManager mPlayManager;
    private SurfaceHolder mHolder;
    private GSYVideoProgressListener mProgressListener;
    private GSYSampleCallBack mCallBack;
    private LockClickListener mLockClickListener;
    private String mUrl;
    private String mTitle;
    private boolean mLooping;
    private boolean mLocked;
    private boolean mPauseRequested;
    private long mSeekOnStart;
    private int mBuffered;
    private int mState = IDLE;
    private int mEnlargeImageRes;
    private int mShrinkImageRes;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        // Renders on a SurfaceView, while the library renders on a TextureView unless another
        // render type is chosen.
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mThumbContainer = new FrameLayout(context);
        addView(mThumbContainer);
        mControls = new FrameLayout(context);
        addView(mControls);

        mTopContainer = bar(Gravity.TOP);
        mBackButton = text("＜");
        mTitleTextView = text("");
        mTopContainer.addView(mBackButton);
        mTopContainer.addView(mTitleTextView);

        mBottomContainer = bar(Gravity.BOTTOM);
        mStartButton = text("暂停");
        mStartButton.setOnClickListener(v -> {
            if (mState == PLAYING) {
                onVideoPause();
            } else if (mState == COMPLETE || mState == ERROR) {
                startPlayLogic();
            } else {
                onVideoResume();
            }
        });
        mProgressBar = new SeekBar(context);
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MediaPlayer player = player();
                if (player != null && (mState == PLAYING || mState == PAUSED)) {
                    player.seekTo(player.getDuration() * seekBar.getProgress() / 100);
                }
            }
        });
        mTimeTextView = text("00:00/00:00");
        mFullscreenButton = new ImageView(context);
        mBottomContainer.addView(mStartButton);
        mBottomContainer.addView(mProgressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mBottomContainer.addView(mTimeTextView);
        mBottomContainer.addView(mFullscreenButton);

        mLockScreen = text("锁定");
        mLockScreen.setVisibility(GONE);
        mLockScreen.setOnClickListener(v -> {
            mLocked = !mLocked;
            mLockScreen.setText(mLocked ? "解锁" : "锁定");
            mTopContainer.setVisibility(mLocked ? GONE : VISIBLE);
            mBottomContainer.setVisibility(mLocked ? GONE : VISIBLE);
            if (mLockClickListener != null) {
                mLockClickListener.onClick(v, mLocked);
            }
        });
        mControls.addView(mLockScreen, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    private LinearLayout bar(int gravity) {
        LinearLayout bar = new LinearLayout(getContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x66000000);
        mControls.addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return bar;
    }

    private TextView text(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    private MediaPlayer player() {
        return mPlayManager == null ? null : mPlayManager.getMediaPlayer();
    }

    public void setEnlargeImageRes(int res) {
        mEnlargeImageRes = res;
        mFullscreenButton.setImageResource(res);
    }

    public void setShrinkImageRes(int res) {
        mShrinkImageRes = res;
    }

    /** Shows the shrink image in fullscreen (landscape), the enlarge image otherwise. */
    public void setFullscreen(boolean fullscreen) {
        mFullscreenButton.setImageResource(fullscreen ? mShrinkImageRes : mEnlargeImageRes);
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mProgressListener = listener;
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        mCallBack = callBack;
    }

    public void setLockClickListener(LockClickListener listener) {
        mLockClickListener = listener;
    }

    /** @param cache ignored: MediaPlayer keeps no cache */
    public boolean setUp(String url, boolean cache, String title) {
        mUrl = url;
        mTitle = title;
        mTitleTextView.setText(title);
        return true;
    }

    /** Shown over the video until playback starts. */
    public void setThumbImageView(View view) {
        mThumbContainer.removeAllViews();
        mThumbContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public View getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    /** Whether the progress bar can be dragged to seek. */
    public void setIsTouchWiget(boolean isTouchWiget) {
        // In the library this switches the swipe gestures over the video (seek, volume,
        // brightness); this stub only enables or disables the seek bar.
        mProgressBar.setEnabled(isTouchWiget);
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    /** Where the next startPlayLogic starts, in ms. */
    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public void startPlayLogic() {
        release();
        mPlayManager = PlayerFactory.getPlayManager();
        mThumbContainer.setVisibility(VISIBLE);
        try {
            MediaPlayer player = mPlayManager.initVideoPlayer(getContext(), mUrl, mLooping);
            player.setOnPreparedListener(this::onPrepared);
            player.setOnBufferingUpdateListener((mp, percent) -> mBuffered = percent);
            player.setOnCompletionListener(mp -> {
                mState = COMPLETE;
                mStartButton.setText("播放");
                handler.removeCallbacks(progressTask);
                if (mCallBack != null) {
                    mCallBack.onAutoComplete(mUrl, mTitle, this);
                }
            });
            player.setOnErrorListener((mp, what, extra) -> {
                Debuger.printfLog("error " + what + " " + extra + ": " + mUrl);
                mState = ERROR;
                handler.removeCallbacks(progressTask);
                return true;
            });
            if (mHolder != null) {
                player.setDisplay(mHolder);
            }
            mState = PREPARING;
            player.prepareAsync();
            GSYVideoManager.setCurrent(this);
        } catch (Exception e) {
            Debuger.printfLog("cannot play " + mUrl + ": " + e);
            mState = ERROR;
        }
    }

    private void onPrepared(MediaPlayer player) {
        if (mSeekOnStart > 0) {
            player.seekTo((int) mSeekOnStart);
        }
        mState = PAUSED;
        mThumbContainer.setVisibility(GONE);
        if (!mPauseRequested) {
            onVideoResume();
        }
        if (mCallBack != null) {
            mCallBack.onPrepared(mUrl, mTitle, this);
        }
    }

    private void reportProgress() {
        MediaPlayer player = player();
        if (player == null || mState != PLAYING) {
            return;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        int progress = duration > 0 ? (int) (position * 100L / duration) : 0;
        mProgressBar.setProgress(progress);
        mProgressBar.setSecondaryProgress(mBuffered);
        mTimeTextView.setText(time(position) + "/" + time(duration));
        if (mProgressListener != null) {
            mProgressListener.onProgress(progress, mBuffered, position, duration);
        }
        handler.postDelayed(progressTask, 1000);
    }

    private static String time(int ms) {
        return String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    public void onVideoPause() {
        mPauseRequested = true;
        if (mState == PLAYING) {
            player().pause();
            mState = PAUSED;
            mStartButton.setText("播放");
            handler.removeCallbacks(progressTask);
        }
    }

    public void onVideoResume() {
        mPauseRequested = false;
        if (mState == PAUSED) {
            player().start();
            mState = PLAYING;
            mStartButton.setText("暂停");
            handler.removeCallbacks(progressTask);
            handler.postDelayed(progressTask, 1000);
        }
    }

    private void release() {
        handler.removeCallbacks(progressTask);
        if (mPlayManager != null) {
            mPlayManager.release();
            mPlayManager = null;
        }
        mState = IDLE;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        if (player() != null) {
            player().setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
        if (player() != null) {
            player().setDisplay(null);
        }
    }
}
