/*
 * Adapts a ChatMessage to the VoiceMessage interface, so the playback classes can read its audio
 * location and write progress, duration and state back into the wrapped message for the list to
 * redraw.
 */
package com.drasavia.android.ptm.im.ui.chat.voice.playback;

import com.drasavia.android.ptm.im.ui.chat.ChatMessage;
import com.drasavia.android.ptm.im.ui.message.MediaContent;

public class ChatVoiceMessage implements VoiceMessage {
    private final ChatMessage message;

    public ChatVoiceMessage(ChatMessage message) {
        this.message = message;
    }

    @Override
    public void setProgress(int progress) {
        message.setVoiceDuration(progress);
    }

    @Override
    public void setDuration(int duration) {
        message.setReadState(duration);
    }

    @Override
    public void setState(int state) {
        message.setDownloadState(state);
    }

    @Override
    public int getState() {
        return message.getDownloadState();
    }

    @Override
    public String getPath() {
        // A message with no media content yields an empty path instead of null.
        MediaContent content = message.getVoiceState();
        return content != null ? content.url : "";
    }

    @Override
    public boolean isSameAs(VoiceMessage message) {
        if (message == null) {
            return false;
        }

        // Two wrappers match only when they wrap the very same ChatMessage instance. Any other
        // VoiceMessage type falls back to Object identity, and null never matches.
        if (message instanceof ChatVoiceMessage) {
            return this.getMessage() == ((ChatVoiceMessage) message).getMessage();
        }

        return super.equals(message);
    }

    public ChatMessage getMessage() {
        return message;
    }
}
