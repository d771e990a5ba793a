/*
 * Binds a text message row: the common parts go through the superclass, then the content text is
 * shown with its emoji sized small.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.content.Context;
import android.widget.TextView;

import com.drasavia.android.ptm.im.R;
import com.drasavia.android.ptm.im.ui.emotion.EmotionHelper;

/**
 * 文本消息：plain and @ text, with its emotions.
 */
public class TextMsgViewHolder extends MessageViewHolder {

    final TextView textView;

    public TextMsgViewHolder(Context context, Side side, MessageEventListener listener) {
        super(context, side, listener);
        textView = contentView.findViewById(R.id.tv_msg_content);
    }

    @Override
    public int getContentLayoutRes(Side side) {
        // Left gets the left layout, and every other side gets the right one.
        return side == Side.Left ? R.layout.text_msg_content_left : R.layout.text_msg_content_right;
    }

    @Override
    public void bind(ChatMessage2 message) {
        super.bind(message);
        // A null content shows as empty text, since parseEmotions returns empty text for null.
        textView.setText(EmotionHelper.getInstance(context).parseEmotions(message.getContent(), R.dimen.emoji_size_small));
    }
}
