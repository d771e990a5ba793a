/*
 * Base view holder for every chat row, both message bubbles and notices. It finds the timestamp
 * view and, on bind, remembers the message and tags the check box with it so that click handlers
 * can recover the message from the view.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasavia.android.ptm.im.R;
import com.drasavia.android.ptm.im.ui.session.SessionViewHolder;

public abstract class ChatViewHolder extends SessionViewHolder<ChatMessage2> {

    TextView timestampView;
    ImageView checkBox;

    ChatMessage2 message;

    public ChatViewHolder(View itemView) {
        super(itemView);
        timestampView = (TextView) itemView.findViewById(R.id.tv_msg_timestamp);
    }

    public void bind(ChatMessage2 data) {
        this.message = data;
        // checkBox stays null unless a subclass assigns it, as MessageViewHolder does.
        if (checkBox != null) {
            checkBox.setTag(data);
        }
    }
}
