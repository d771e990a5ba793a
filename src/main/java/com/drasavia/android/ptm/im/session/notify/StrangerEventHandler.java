/*
 * Handles the notice with code 2002. onMessage captures the message's ChatInfo and UserCard and
 * hands an AsyncCaller a callable. The callable syncs friends, saves the card's session as a
 * stranger entry, calls StrangerActions.refresh for the owner and sender, and posts a
 * FriendChangedEvent with ChangeType.Add for the sender token, in that order inside one try.
 */
package com.drasavia.android.ptm.im.session.notify;

import android.content.Context;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.AsyncCaller;
import com.drasavia.android.ptm.data.model.ChatInfo;
import com.drasavia.android.ptm.data.model.SessionBundle;
import com.drasavia.android.ptm.data.model.UserCard;
import com.drasavia.android.ptm.im.b.handler.MessageListener;
import com.drasavia.ptm.contacts.biz.event.ChangeType;
import com.drasavia.ptm.contacts.biz.event.FriendChangedEvent;
import com.drasavia.ptm.contacts.biz.strangers.DefaultStrangerSource;
import com.drasavia.ptm.contacts.biz.strangers.SessionStrangerParams;
import com.drasavia.ptm.contacts.biz.strangers.StrangerActions;
import com.drasavia.ptm.contacts.service.FriendsSync;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Callable;

public class StrangerEventHandler implements MessageListener {

    private final Context context;

    public StrangerEventHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onMessage(SessionBundle bundle) {
        final ChatInfo chatInfo = bundle.session;
        // Both are captured as finals so the callable can read them when AsyncCaller runs it.
        final UserCard userCard = bundle.meta;
        new AsyncCaller().execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Any exception goes to the account handler and skips the remaining steps.
                // FriendChangedEvent is therefore only created after both stranger steps
                // succeed.
                try {
                    new FriendsSync().sync(context);
                    // The session of the user card is stored, and the details of the sender are
                    // fetched again on their next load.
                    StrangerActions.save(context, new SessionStrangerParams(chatInfo.getOwnerId(),
                            userCard.getSessionKey(),
                            userCard.getSessionType(),
                            userCard.getTargetUserToken(),
                            0L));
                    // The save above took the owner id from the message and the key, type and
                    // target token from the card; the refresh is keyed by owner id and sender
                    // token instead.
                    StrangerActions.refresh(new DefaultStrangerSource(chatInfo.getOwnerId(),
                            chatInfo.getSenderToken()));
                    // The event names the sender token, the same value passed to the refresh
                    // above.
                    EventBus.getDefault().post(new FriendChangedEvent(chatInfo.getSenderToken(), ChangeType.Add));
                } catch (Exception e) {
                    AppDelegateProxy.from(context).getAccountInfo().handleException(e);
                }
                return null;
            }
        });
    }

    @Override
    public boolean accepts(int code) {
        return code == 2002;
    }
}
