package com.cytato.liveui.playback.view;

/**
 * Told that the chat button of the replay was pressed.
 */
public interface ChatClickListener {
    void onClick();
}
