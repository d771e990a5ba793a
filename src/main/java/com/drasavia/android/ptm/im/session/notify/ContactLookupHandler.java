/*
 * Handles session notices with codes 3006 and 3004 by syncing rule configs and then looking up the
 * conversation the message belongs to. onMessage captures the message's ChatInfo and hands the
 * work to an AsyncCaller. The callable runs the sync, reads the ConversationRecord by owner id and
 * session key, and posts a ContactEvent carrying it.
 */
package com.drasavia.android.ptm.im.session.notify;

import android.content.Context;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.AsyncCaller;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.ChatInfo;
import com.drasavia.android.ptm.data.model.ConversationRecord;
import com.drasavia.android.ptm.data.model.SessionBundle;
import com.drasavia.android.ptm.im.event.ContactEvent;
import com.drasavia.android.ptm.im.b.handler.MessageListener;
import com.drasavia.ptm.contacts.service.RuleConfigsSync;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Callable;

public class ContactLookupHandler implements MessageListener {

    private final Context context;

    public ContactLookupHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onMessage(SessionBundle bundle) {
        final ChatInfo chatInfo = bundle.session;
        new AsyncCaller().execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    new RuleConfigsSync().sync(context);
                    ConversationRecord record = DaoFactory.getInstance(context)
                            .getChatGroupDao()
                            .findConversation(chatInfo.getOwnerId(), chatInfo.getSessionKey());
                    // No record found means no event; the lookup runs only after the sync call has
                    // returned.
                    if (record != null) {
                        EventBus.getDefault().post(new ContactEvent(record));
                    }
                } catch (Exception e) {
                    // Any exception from the sync or the lookup goes to the account handler and no
                    // event is posted; the callable still returns null.
                    AppDelegateProxy.from(context).getAccountInfo().handleException(e);
                }
                return null;
            }
        });
    }

    @Override
    public boolean accepts(int code) {
        return code == 3006
                || code == 3004;
    }
}
