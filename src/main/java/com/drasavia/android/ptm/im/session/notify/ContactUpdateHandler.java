/*
 * Handles the session notice with code 2001 by copying fields of the incoming message into its
 * owner's user record. For an unread count of 1 it also posts a FriendApplyEvent on EventBus.
 */
package com.drasavia.android.ptm.im.session.notify;

import android.content.Context;

import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.ChatInfo;
import com.drasavia.android.ptm.data.model.SessionBundle;
import com.drasavia.android.ptm.im.b.handler.MessageListener;
import com.drasavia.ptm.contacts.biz.event.FriendApplyEvent;

import org.greenrobot.eventbus.EventBus;

public class ContactUpdateHandler implements MessageListener {

    private final Context context;

    public ContactUpdateHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onMessage(SessionBundle bundle) {
        final ChatInfo chatInfo = bundle.session;
        // The write takes the sender token, update time and unread count straight from the
        // message, with no checks.
        DaoFactory.getInstance(context)
                .getUserDao()
                .updateUser(chatInfo.getOwnerId(),
                        chatInfo.getSenderToken(),
                        chatInfo.getUpdateTime(),
                        chatInfo.getUnread());
        // Only unread 1 produces a FriendApplyEvent. The user row is updated for every value.
        if (chatInfo.getUnread() == 1) {
            EventBus.getDefault().post(new FriendApplyEvent());
        }
    }

    @Override
    public boolean accepts(int code) {
        return code == 2001;
    }
}
