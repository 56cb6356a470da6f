/* Stand-in for GSYVideoPlayer's GSYSampleCallBack: the player's events, each doing nothing here. */
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {
    /** Playback has started; objects are the title and the player view. */
    public void onPrepared(String url, Object... objects) {
    }

    /** Playback reached the end. */
    public void onAutoComplete(String url, Object... objects) {
    }
}
