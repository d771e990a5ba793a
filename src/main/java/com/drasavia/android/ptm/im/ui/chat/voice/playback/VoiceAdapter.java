/*
 * Lets playback code look up a voice message's list position and request a refresh of that
 * position.
 */
package com.drasavia.android.ptm.im.ui.chat.voice.playback;

public interface VoiceAdapter {
    void notifyItemChanged(int index);
    int indexOf(VoiceMessage message);
}
