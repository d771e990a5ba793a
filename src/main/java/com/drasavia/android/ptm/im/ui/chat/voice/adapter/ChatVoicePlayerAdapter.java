/*
 * Each setter writes straight into the wrapped message and getStatus reads it back, so the
 * player's state lives on the message object itself.
 */
package com.drasavia.android.ptm.im.ui.chat.voice.adapter;

import com.drasavia.android.ptm.audio.AudioItem;
import com.drasavia.android.ptm.im.ui.chat.ChatMessage2;
import com.drasavia.android.ptm.im.ui.model.MediaContent;

/**
 * Presents a ChatMessage2 to the audio player as an AudioItem. Playback progress, duration and
 * status are stored in the message's play fields.
 */
public class ChatVoicePlayerAdapter implements AudioItem {

    private final ChatMessage2 chat;

    public ChatVoicePlayerAdapter(ChatMessage2 chat) {
        this.chat = chat;
    }

    @Override
    public void setProgress(int msec) {
        chat.setPlayProgress(msec);
    }

    @Override
    public void setDuration(int msec) {
        chat.setPlayDuration(msec);
    }

    @Override
    public void setStatus(int state) {
        chat.setPlayStatus(state);
    }

    @Override
    public int getStatus() {
        return chat.getPlayStatus();
    }

    @Override
    public String getPath() {
        MediaContent mediaContent = chat.getMediaContent();
        // A message without media content yields an empty path, not null.
        return mediaContent != null ? mediaContent.url : "";
    }

    /**
     * Two adapters match only when they wrap the very same message object, not merely an equal
     * one. Any other AudioItem is compared by Object identity against this adapter, so it never
     * matches.
     */
    @Override
    public boolean isSameAudio(AudioItem audioItem) {
        if (audioItem == null) {
            return false;
        }

        if (audioItem instanceof ChatVoicePlayerAdapter) {
            ChatVoicePlayerAdapter adapter = (ChatVoicePlayerAdapter) audioItem;
            return getChat() == adapter.getChat();
        } else {
            return super.equals(audioItem);
        }
    }

    public ChatMessage2 getChat() {
        return chat;
    }
}
