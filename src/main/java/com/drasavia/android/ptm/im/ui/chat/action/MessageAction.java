/*
 * Defines the single callback a chat tap handler implements to act on one message.
 */
package com.drasavia.android.ptm.im.ui.chat.action;

import com.drasavia.android.ptm.im.ui.chat.ChatMessage2;

public interface MessageAction {

    void handle(ChatMessage2 message);

}
