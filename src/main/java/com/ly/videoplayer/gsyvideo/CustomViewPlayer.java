package com.ly.videoplayer.gsyvideo;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * A StandardGSYVideoPlayer whose lock button and control bar can be switched from outside.
 */
public class CustomViewPlayer extends StandardGSYVideoPlayer {

    public CustomViewPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the lock button in the normal view, not only in fullscreen. */
    public void showLockView() {
        // Only shows the button; nothing here hides it again.
        mLockScreen.setVisibility(VISIBLE);
    }

    /** Hides the controls while in picture-in-picture. */
    public void setInPictureInPictureMode(boolean isInPictureInPictureMode) {
        mControls.setVisibility(isInPictureInPictureMode ? GONE : VISIBLE);
    }
}
