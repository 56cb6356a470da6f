/*
 * Stand-in for GSYVideoPlayer's GSYVideoManager (the library is not served): it only keeps the
 * player view that started playing last, for onResume.
 */
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {
    private static StandardGSYVideoPlayer current;

    public static void setCurrent(StandardGSYVideoPlayer player) {
        current = player;
    }

    /** Resumes the current player after a pause. */
    public static void onResume() {
        if (current != null) {
            current.onVideoResume();
        }
    }
}
