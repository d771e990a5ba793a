// Stand-in for the native media SDK's stream player (com.garrora.mediasdk, a JNI library not
// available here).
package com.garrora.mediasdk;

import android.view.View;

public interface IRtcPlayer {
    void setView(View view);

    void setStreamId(String streamId);

    void setClearWindowWhenStop(boolean clear);

    void SetPlayerViewContentMode(int mode);

    void addStatusChangedListener(OnStatusChangedListener listener);

    void removeAllStatusChangedListeners();

    void addErrorListener(OnErrorListener listener);

    void removeAllErrorListeners();

    void play();

    void stop();

    void muteVideo(boolean muted);

    void muteAudio(boolean muted);

    boolean isMutedAudio();

    PlayMediaStatistics[] getStatistics();

    int getRealTimeVolumeLevel();

    enum TALPlayerStatus {
        TALPlayerStatusStopped, TALPlayerStatusConnecting, TALPlayerStatusStreamReady
    }

    enum TALPlayerError {
        TALPlayerErrorNone, TALPlayerErrorConnectFailed, TALPlayerErrorStreamNotFound
    }

    interface OnStatusChangedListener {
        void onStatus(TALPlayerStatus status);
    }

    interface OnErrorListener {
        void onError(TALPlayerError error);
    }
}
