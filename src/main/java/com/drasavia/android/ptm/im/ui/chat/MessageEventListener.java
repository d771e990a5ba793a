/*
 * Receives the taps and long presses on a chat row from MessageViewHolder, each with the bound
 * message and the row's root view, plus onStrangerBound, which is called on every bind with the
 * sender avatar view.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.view.View;

import com.drasavia.ptm.contacts.biz.strangers.SenderStrangerTarget;

public interface MessageEventListener {
    void onItemClick(ChatMessage2 message, View root, View content);

    void onStrangerBound(ChatMessage2 message, SenderStrangerTarget view);

    boolean onItemLongClick(ChatMessage2 message, View root);

    void onContentLongClick(ChatMessage2 message, View root, View body);

    void onAvatarLongClick(ChatMessage2 message, View root, View body);

    void onAvatarClick(ChatMessage2 message, View root, View body);
}
