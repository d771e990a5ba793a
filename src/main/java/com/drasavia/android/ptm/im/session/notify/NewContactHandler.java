/*
 * Handles the notice with code 3007 by syncing chat groups in an AsyncCaller and then posting a
 * NewContactEvent with the message's session key.
 */
package com.drasavia.android.ptm.im.session.notify;

import android.content.Context;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.AsyncCaller;
import com.drasavia.android.ptm.data.model.ChatInfo;
import com.drasavia.android.ptm.data.model.SessionBundle;
import com.drasavia.android.ptm.im.session.event.NewContactEvent;
import com.drasavia.android.ptm.im.b.handler.MessageListener;
import com.drasavia.ptm.contacts.service.ChatGroupsSync;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Callable;

public class NewContactHandler implements MessageListener {


    private final Context context;

    public NewContactHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onMessage(SessionBundle bundle) {
        // Captured as final so the anonymous callable can read it when it runs.
        final ChatInfo chatInfo = bundle.session;
        new AsyncCaller().execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    // The event follows the sync, so any exception from the sync skips the event
                    // and goes to the account handler instead.
                    new ChatGroupsSync().sync(context);
                    EventBus.getDefault().post(new NewContactEvent(chatInfo.getSessionKey()));
                } catch (Exception e) {
                    AppDelegateProxy.from(context).getAccountInfo().handleException(e);
                }
                return null;
            }
        });
    }

    @Override
    public boolean accepts(int code) {
        return code == 3007;
    }
}
