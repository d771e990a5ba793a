/*
 * Callback for an action taken on a single chat message item.
 */
package com.drasavia.android.ptm.im.ui.chat;

public interface MessageActionListener {
    void onMessageAction(ChatMessage2 item);
}
