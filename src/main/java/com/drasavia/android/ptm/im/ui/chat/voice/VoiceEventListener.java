package com.drasavia.android.ptm.im.ui.chat.voice;

/**
 * Events of one recording, from a VoiceRecorder. They may arrive on a recorder thread.
 */
public interface VoiceEventListener {
    void onRecordingStarted();

    void onVolumeChanged(int volume);

    void onRecordingDurationUpdated(long durationMs, long maxDurationMs);

    /**
     * cancelled is true when the recording was ended to be thrown away, noVoice when it was too
     * short to keep.
     */
    void onRecordingFinished(String file, long durationMs, boolean cancelled, boolean noVoice);

    void onRecordingCancelled();

    void onRecordingFailed(Exception error);
}
