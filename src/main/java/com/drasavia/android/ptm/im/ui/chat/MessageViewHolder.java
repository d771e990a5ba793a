/*
 * Base for chat rows that show a message in a left or right bubble with sender avatar, nickname,
 * send status, download indicator, unread label and selection check box. The constructor inflates
 * the bubble for the given side and wraps it in a full-width LinearLayout aligned to that side. It
 * then adds the subclass's content layout into the bubble's content container. Clicks and long
 * presses go to the MessageEventListener with the message from the latest bind. On bind the avatar
 * is reset to the default and the listener is handed the avatar view; sender details come back
 * through onLoaded.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drasavia.android.ptm.base.TagDrawables;
import com.drasavia.android.ptm.base.widget.PTMTagsTextView;
import com.drasavia.android.ptm.base.widget.ThrottledClickListener;
import com.drasavia.android.ptm.im.R;
import com.drasavia.android.ptm.im.ui.base.DownloadingIndicator;
import com.drasavia.android.ptm.im.ui.base.SendMessageIndicator;
import com.drasavia.ptm.contacts.avatar.AvatarTransformation;
import com.drasavia.ptm.contacts.biz.strangers.SenderStrangerTarget;
import com.drasavia.ptm.contacts.biz.strangers.StrangerCallback;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerDetail;

public abstract class MessageViewHolder extends ChatViewHolder implements StrangerCallback<SenderStrangerTarget, StrangerDetail> {
    ChatMsgContentViewContainer contentContainer;

    DownloadingIndicator downloadingIndicator;
    private SendMessageIndicator sendIndicator;
    private PTMTagsTextView nickNameView;
    /**
     * Also the target that onLoaded receives, since this holder is set as its callback.
     */
    private SenderStrangerTarget avatarView;
    private TextView unreadCountView;

    View contentView;
    /**
     * Assigned last in the constructor; the handlers above use the constructor parameter, not this
     * field.
     */
    final MessageEventListener listener;

    MessageViewHolder(Context context, final Side side, final MessageEventListener listener) {
        // getBubbleLayoutRes and wrapContent are static because they run before super returns,
        // when no instance method may be called.
        super(wrapContent(LayoutInflater.from(context).inflate(getBubbleLayoutRes(side), null), side));//布局文件包括Left  Right
        // getContentLayoutRes is called during construction, so an override runs before the
        // subclass's own fields are initialized and must not depend on them.
        contentView = LayoutInflater.from(context).inflate(getContentLayoutRes(side), null);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // message comes from the latest bind, so a click before any bind passes null.
                listener.onItemClick(message, itemView, v);
            }
        });
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onContentLongClick(message, itemView, v);
                return true;
            }
        });

        contentContainer = (ChatMsgContentViewContainer) itemView.findViewById(R.id.msg_content_container);//开始没有在xml里设置contentView,在这动态增加空间
        contentContainer.addView(contentView);

        downloadingIndicator = (DownloadingIndicator) itemView.findViewById(R.id.downloading_indicator);

        sendIndicator = (SendMessageIndicator) itemView.findViewById(R.id.tv_send_status);
        sendIndicator.setCallback(new SendMessageIndicator.RetryCallback() {
            @Override
            public void onRetry(SendMessageIndicator indicator) {
                // A retry tap is reported as an item long click on the row.
                listener.onItemLongClick(message, itemView);
            }
        });
        nickNameView = (PTMTagsTextView) itemView.findViewById(R.id.tv_msg_sender_nick_name);
        avatarView = (SenderStrangerTarget) itemView.findViewById(R.id.iv_msg_sender_avatar);
        avatarView.setOnLongClickListener(new View.OnLongClickListener() {
            // Returning true consumes the long press, so no click follows it.
            @Override
            public boolean onLongClick(View v) {
                listener.onAvatarLongClick(message, itemView, v);
                return true;
            }
        });
        avatarView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                listener.onAvatarClick(message, itemView, v);
            }
        });
        avatarView.setCallback(this);
        unreadCountView = (TextView) itemView.findViewById(R.id.tv_msg_unread_user_count);
        checkBox = (ImageView) itemView.findViewById(R.id.check_box);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view state is toggled first and then copied to the message tagged by bind,
                // so view and message agree after every tap.
                v.setSelected(!v.isSelected());
                ((ChatMessage2) v.getTag()).setSelected(v.isSelected());
            }
        });
        this.listener = listener;
    }

    @Override
    public void bind(ChatMessage2 data) {
        super.bind(data);
        // Every view state is set on each bind, because a holder can be bound again to a different
        // message.
        downloadingIndicator.setDownloading(data.isDownloading());
        sendIndicator.setSendStatus(data.getSendStatus());
        sendIndicator.setTag(data);
        // Name and avatar are cleared before onStrangerBound, so a rebound row does not show the
        // previous sender until onLoaded fills them in.
        nickNameView.setText("");
        avatarView.setImageResource(R.drawable.icon_default_avatar);
        listener.onStrangerBound(data, avatarView);

        if (shouldHideNickName(data)) {
            nickNameView.setVisibility(View.GONE);
        } else {
            nickNameView.setVisibility(View.VISIBLE);
        }
        if (unreadCountView != null) {
            // The unread label is shown only when chatType is 1, sendStatus is 1 and the sender
            // token equals the owner id.
            if (data.getChatType() == 1 && data.getSendStatus() == 1 && TextUtils.equals(data.getSenderToken(), data.getOwnerId())) {
                // Zero unread readers gets its own string, and any other count gets a second
                // string.
                if (data.getUnreadCount() == 0) {
                    unreadCountView.setText(R.string.unread_user_count_zero);
                } else {
                    unreadCountView.setText(R.string.unread_user_count_non_zero);
                }
                unreadCountView.setVisibility(View.VISIBLE);
            } else {
                unreadCountView.setVisibility(View.GONE);
            }
        }
    }

    public abstract int getContentLayoutRes(Side side);

    @Override
    public void onLoaded(SenderStrangerTarget target, StrangerDetail info) {
        String groupMemberName = info.getRemarkName();
        String name = info.getNickName();
        String avatar = info.getAvatarUrl();
        // The remark name wins when it is not empty. Example: remark "" and nickname "nick" shows
        // "nick".
        if (TextUtils.isEmpty(groupMemberName)) {
            groupMemberName = name;
        }

        if (nickNameView != null) {
            nickNameView.setText(groupMemberName);
            nickNameView.setTagsDrawable(TagDrawables.fromTags(info.getTags()));
        }

        // Glide is bound to the target view; placeholder and error are both the default avatar, so
        // a missing or failing URL leaves the default in place.
        Glide.with(target)
                .load(avatar)
                .transform(AvatarTransformation.avatarSmall())
                .placeholder(R.drawable.icon_default_avatar)
                .error(R.drawable.icon_default_avatar)
                .into((ImageView) avatarView);
    }

    private boolean shouldHideNickName(ChatMessage2 data) {
        // Hidden in chat type 1 and for the owner's own messages, so a name shows only for other
        // senders in other chat types.
        return data.getChatType() == 1 || TextUtils.equals(data.getOwnerId(), data.getSenderToken());
    }

    private static int getBubbleLayoutRes(Side side) {
        return side == Side.Left ? R.layout.item_chat_message_left : R.layout.item_chat_message_right;
    }

    @SuppressLint("RtlHardcoded")
    private static View wrapContent(View bubble, Side side) {
        LinearLayout layout = new LinearLayout(bubble.getContext());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and as tall as the bubble.
        layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        // LEFT and RIGHT rather than START and END keep the side fixed in right-to-left layouts,
        // which is what the RtlHardcoded suppression covers.
        layout.setGravity(side == Side.Left ? Gravity.LEFT : Gravity.RIGHT);
        layout.addView(bubble, new LinearLayout.LayoutParams(-1, -2));
        return layout;
    }

    /**
     * Selects both the bubble layout and the wrapper's gravity.
     */
    enum Side {
        Left,
        Right
    }
}
