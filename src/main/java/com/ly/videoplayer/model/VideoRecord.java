package com.ly.videoplayer.model;

/** Where playback of a video stopped, in ms; current == duration once it was watched to the end. */
public class VideoRecord {
    /**
     * Both values are parsed from the "current/duration" text that VideoCacheUtils keeps.
     */
    public long current;
    public long duration;
}
