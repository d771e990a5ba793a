/*
 * Shows a notice row, the message content as plain text in a full-width layout, with none of the
 * avatar, bubble or click handling of message rows.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasavia.android.ptm.im.R;

public class NoticeViewHolder extends ChatViewHolder {

    TextView noticeText;

    public NoticeViewHolder(Context context) {
        super(View.inflate(context, R.layout.notice_msg_content, null));
        // -1 and -2 make the row full width and as tall as its text.
        itemView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        noticeText = (TextView) itemView.findViewById(R.id.tv_msg_content);
    }

    @Override
    public void bind(ChatMessage2 data) {
        super.bind(data);
        noticeText.setText(data.getContent());
    }
}
