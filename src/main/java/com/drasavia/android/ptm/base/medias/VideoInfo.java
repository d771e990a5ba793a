package com.drasavia.android.ptm.base.medias;

/**
 * Size and duration (milliseconds) of a video file, read by MediaInserter.getVideoInfo.
 */
public class VideoInfo {

    public final String path;
    public final int width;
    public final int height;
    public final int duration;

    public VideoInfo(String path, int width, int height, int duration) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.duration = duration;
    }
}
