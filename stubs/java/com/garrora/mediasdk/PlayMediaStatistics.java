// Stand-in for the native media SDK's statistics (com.garrora.mediasdk, a JNI library not
// available here): v holds the video stream's figures.
package com.garrora.mediasdk;

public class PlayMediaStatistics {
    public CaptureMediaStatistics.Stream v = new CaptureMediaStatistics.Stream();
}
