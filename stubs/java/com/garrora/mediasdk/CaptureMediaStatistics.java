// Stand-in for the native media SDK's statistics (com.garrora.mediasdk, a JNI library not
// available here): v holds the video stream's figures.
package com.garrora.mediasdk;

public class CaptureMediaStatistics {
    public Stream v = new Stream();

    public static class Stream {
        public float pktLostRate;
        public int streamNetworkQuality;
        public int jitter;
        public int codecBitRate;
        public int codecFrameRate;
    }
}
