// Stand-in for the Zego live SDK (com.zego.zegoavkit2, not available here): capture and encode
// settings.
package com.zego.zegoavkit2;

public class ZegoAvConfig {
    private int captureWidth = 640;
    private int captureHeight = 480;
    private int encodeWidth = 640;
    private int encodeHeight = 480;
    private int bitrate = 500000;
    private int fps = 15;

    public void setVideoCaptureResolution(int width, int height) {
        captureWidth = width;
        captureHeight = height;
    }

    public void setVideoEncodeResolution(int width, int height) {
        encodeWidth = width;
        encodeHeight = height;
    }

    public void setVideoBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setVideoFPS(int fps) {
        this.fps = fps;
    }

    public int getVideoEncodeResolutionWidth() {
        return encodeWidth;
    }

    public int getVideoEncodeResolutionHeight() {
        return encodeHeight;
    }

    public int getVideoBitrate() {
        return bitrate;
    }

    public int getVideoFPS() {
        return fps;
    }
}
