/*
 * Handles session notices with codes 3002, 3003 and 3005 by starting a member sync of the chat
 * group whose key is the message's session key; nothing else is read or written here.
 */
package com.drasavia.android.ptm.im.session.notify;

import android.content.Context;

import com.drasavia.android.ptm.data.model.SessionBundle;
import com.drasavia.android.ptm.im.b.handler.MessageListener;
import com.drasavia.ptm.contacts.service.SyncContactsService;

public class ContactSyncHandler implements MessageListener {

    private final Context context;

    public ContactSyncHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onMessage(SessionBundle bundle) {
        SyncContactsService.startChatGroupMembersSync(context, bundle.session.getSessionKey());
    }

    @Override
    public boolean accepts(int code) {
        return code == 3002
                || code == 3003
                || code == 3005;
    }
}
