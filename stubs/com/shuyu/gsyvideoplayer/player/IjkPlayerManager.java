/*
 * Stand-in for GSYVideoPlayer's IjkPlayerManager: ijk's native decoder can't be had, so this
 * manager plays through android.media.MediaPlayer.
 */
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public class IjkPlayerManager {
    private MediaPlayer mediaPlayer;

    /** A player for url (http(s), content or file URI, or a plain path), not yet prepared. */
    public MediaPlayer initVideoPlayer(Context context, String url, boolean looping) throws IOException {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(context, Uri.parse(url));
        mediaPlayer.setLooping(looping);
        return mediaPlayer;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
