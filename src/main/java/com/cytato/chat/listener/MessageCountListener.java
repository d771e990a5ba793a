package com.cytato.chat.listener;

/**
 * Told how many chat messages arrived while the chat page was closed.
 */
public interface MessageCountListener {
    void updateMessageCount(int count);
}
