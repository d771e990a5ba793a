/*
 * Represents stored chat messages, identified by database id, that are waiting to be forwarded.
 * The ids travel through a Parcel as a long array. toForwardMessages loads the matching ChatInfo
 * rows through the message DAO when forwarding runs, and fillPreview inflates a one-line
 * description built from the same ids.
 */
package com.drasavia.android.ptm.im.ui.chat.forward;

import android.content.Context;
import android.os.Parcel;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.ChatInfo;
import com.drasavia.android.ptm.im.ImResources;
import com.drasavia.android.ptm.im.ui.model.MessageConverter;

import java.util.Collections;
import java.util.List;

public class MessagesPendingToForward implements ObjectPendingToForward {
    private final long[] messageIds;

    public MessagesPendingToForward(long messageId) {
        this(Collections.singletonList(messageId));
    }

    public MessagesPendingToForward(List<Long> ids) {
        // Each Long is unboxed into the array, so a null id throws NullPointerException; an empty
        // list gives an empty array.
        messageIds = new long[ids.size()];
        for (int i = 0, l = messageIds.length; i < l; i++) {
            messageIds[i] = ids.get(i);
        }
    }

    protected MessagesPendingToForward(Parcel in) {
        // createLongArray mirrors writeLongArray in writeToParcel, so the array round-trips
        // unchanged.
        this.messageIds = in.createLongArray();
    }

    @Override
    public List<ChatInfo> toForwardMessages(Context context) {
        DaoFactory daoFactory = DaoFactory.getInstance(context);
        return daoFactory.getMessageDao().findByIds(messageIds);
    }

    @Override
    public void fillPreview(FrameLayout container) {
        Context context = container.getContext();
        // The layout is inflated without a parent and then added to the container, so its root
        // gets the container's default layout params.
        View view = View.inflate(context, ImResources.layout.layout_forward_message_desc, null);
        TextView textView = (TextView) view.findViewById(ImResources.id.tv_desc);
        textView.setText(MessageConverter.getForwardDesc(context, messageIds));
        container.addView(view);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLongArray(this.messageIds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessagesPendingToForward> CREATOR = new Creator<MessagesPendingToForward>() {
        @Override
        public MessagesPendingToForward createFromParcel(Parcel source) {
            return new MessagesPendingToForward(source);
        }

        @Override
        public MessagesPendingToForward[] newArray(int size) {
            return new MessagesPendingToForward[size];
        }
    };
}
