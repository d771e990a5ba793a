/*
 * Operations of a voice recorder: capped recording with an event listener, file playback with
 * state callbacks, muting, stopping, and release or reset.
 */
package com.drasavia.android.ptm.im.ui.chat.voice;

public interface VoiceRecorder {
    public void setMaxDuration(int durationInSeconds);
    public void startRecording(int activityUid, VoiceEventListener listener);
    public void startPlayback(VoiceStateListener listener, String file);
    public void setMuted(boolean muted);
    public void stopPlayback(VoiceStateListener listener, String file);
    public void stopRecording();
    public void cancelRecording();
    public void releaseRecorder();
    public void resetRecorder();
}
