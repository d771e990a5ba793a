/*
 * Adapts the shared VoicePlayerState to the controller's VoiceMessage interface. Progress,
 * duration and state written by the controller land in the state the view redraws from, and the
 * path is the voice info's url. Many adapters can wrap one state.
 */
package com.drasavia.android.ptm.rnmodules.rnvoice;

import com.drasavia.android.ptm.im.ui.chat.voice.playback.VoiceMessage;

public class VoicePlayerAdapter implements VoiceMessage {
    private final VoicePlayerState playerState;

    public VoicePlayerAdapter(VoicePlayerState playerState) {
        this.playerState = playerState;
    }

    @Override
    public void setProgress(int progress) {
        playerState.setProgress(progress);
    }

    @Override
    public void setDuration(int max) {
        playerState.setMax(max);
    }

    @Override
    public void setState(int state) {
        playerState.setState(state);
    }

    @Override
    public int getState() {
        return playerState.getState();
    }

    @Override
    public String getPath() {
        // Fails if the state has no voice info yet.
        return playerState.getVoiceInfo().url;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof VoicePlayerAdapter)) {
            return super.equals(o);
        }
        return this.getPlayerState() == ((VoicePlayerAdapter) o).getPlayerState();
    }

    @Override
    public boolean isSameAs(VoiceMessage other) {
        return this.equals(other);
    }

    public VoicePlayerState getPlayerState() {
        return playerState;
    }
}
