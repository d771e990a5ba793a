/*
 * Handles the notice with code 3008, which carries a UserCard for a session. For a session of type
 * 2 it first updates the chat group's user state from the session's tag flags, then stores the new
 * tags. Only when that store reports a change does it save the session as a stranger entry and
 * post a SessionStateEvent.
 */
package com.drasavia.android.ptm.im.session.notify;

import android.content.Context;

import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.im.SessionFlags;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.SessionBundle;
import com.drasavia.android.ptm.data.model.UserCard;
import com.drasavia.android.ptm.im.session.event.SessionStateEvent;
import com.drasavia.android.ptm.im.b.handler.MessageListener;
import com.drasavia.ptm.contacts.biz.strangers.SessionStrangerParams;
import com.drasavia.ptm.contacts.biz.strangers.StrangerActions;

import org.greenrobot.eventbus.EventBus;

public class SessionStateHandler implements MessageListener {

    private final Context context;

    public SessionStateHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onMessage(SessionBundle bundle) {
        UserCard description = bundle.meta;
        // Only sessions of type 2 are processed; all others are ignored.
        if (description.getSessionType() == 2) {
            // The tag list is folded into one flag value, which isClassGroup then tests.
            long attr = SessionFlags.toFlag(description.getSessionTags());
            DaoFactory factory = DaoFactory.getInstance(context);
            // A class-group flag from getLastActive gives user state 2, and anything else gives
            // 1.
            boolean isClassGroup = SessionFlags.isClassGroup(attr);
            factory.getChatGroupDao().updateUserState(description.getSessionKey(),
                    isClassGroup ? 2 : 1);
            // Its boolean result gates the stranger save and the event below; the user state above
            // is already written by then.
            boolean tagsChanged = factory.getSessionDao().updateSessionTags(
                    description.getSessionKey(),
                    description.getSessionTags()
            );
            // The user state is updated regardless. The stranger entry and SessionStateEvent
            // follow only when the session tags changed.
            if (tagsChanged) {
                // The SessionDescription is built from the whole UserCard and shared by the
                // stranger save and the event.
                SessionDescription session = new SessionDescription(description);
                StrangerActions.save(context, new SessionStrangerParams(session));
                EventBus.getDefault().post(new SessionStateEvent(session));
            }
        }
    }

    @Override
    public boolean accepts(int code) {
        return code == 3008;
    }
}
