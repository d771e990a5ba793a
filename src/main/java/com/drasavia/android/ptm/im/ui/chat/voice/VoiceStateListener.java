package com.drasavia.android.ptm.im.ui.chat.voice;

/**
 * Events of playing a recording back, from a VoiceRecorder. Times are in milliseconds.
 */
public interface VoiceStateListener {
    void onPlaybackPrepared(int position, int duration);

    void onPlaybackStarted();

    void onPlaybackProgressChanged(int position, int duration);

    void onPlaybackPaused();

    void onPlaybackResumed();

    void onPlaybackFinished(int duration);
}
