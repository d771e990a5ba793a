/*
 * Handles the notice with code 3001 by starting a chat group sync through SyncContactsService; the
 * incoming message itself is not read.
 */
package com.drasavia.android.ptm.im.session.notify;

import android.content.Context;

import com.drasavia.android.ptm.data.model.SessionBundle;
import com.drasavia.android.ptm.im.b.handler.MessageListener;
import com.drasavia.ptm.contacts.service.SyncContactsService;

public class SyncContactsHandler implements MessageListener {

    private final Context context;

    public SyncContactsHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onMessage(SessionBundle bundle) {
        SyncContactsService.startChatGroupsSync(context);
    }

    @Override
    public boolean accepts(int code) {
        return code == 3001;
    }
}
