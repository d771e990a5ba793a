/*
 * Callback interface that takes one ChatMessage through consume.
 */
package com.drasavia.android.ptm.im.ui.chat;

public interface MessageConsumer {

    void consume(ChatMessage message);
}
