/*
 * The playback view of a voice message: its path, integer state, identity test, and setters for
 * progress, duration and state.
 */
package com.drasavia.android.ptm.im.ui.chat.voice.playback;

public interface VoiceMessage {
    int getState();
    String getPath();
    boolean isSameAs(VoiceMessage message);

    void setDuration(int duration);
    void setProgress(int progress);
    void setState(int state);
}
