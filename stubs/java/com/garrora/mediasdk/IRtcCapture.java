// Stand-in for the native media SDK's publisher (com.garrora.mediasdk, a JNI library not available
// here).
package com.garrora.mediasdk;

import android.view.View;

public interface IRtcCapture {
    void setMirrorMode(CaptureCommon.MirrorMode mode);

    void setCameraCapturerConfiguration(int width, int height, int fps);

    void setVideoEncoderConfiguration(int width, int height, int fps, int bitrateKbps);

    void setVideoAdaptiveRotation(boolean adaptive);

    void addStatusChangedListener(CaptureCommon.OnStatusChangedListener listener);

    void removeAllStatusChangedListeners();

    void setPushStreamId(String streamId);

    void startPush();

    void stopPush();

    void startPreview();

    void stopPreview(boolean releaseCamera);

    void setPreviewView(View view);

    void SetPlayerViewContentMode(int mode);

    void muteVideo(boolean muted);

    void muteAudio(boolean muted);

    boolean isAudioMuted();

    int getRealTimeVolumeLevel();

    CaptureMediaStatistics[] getStatistics();
}
