package com.drasavia.android.ptm.im.ui.chat.forward;

import com.drasavia.android.ptm.base.im.SessionFlags;
import com.drasavia.android.ptm.data.model.SessionInfo;
import com.drasavia.android.ptm.im.ui.session.SortableSession;
import com.drasavia.ptm.contacts.biz.strangers.SessionStrangerParams;

/**
 * Adapts a SessionInfo into a recent-list row of item type 1. As the session's stranger params
 * (owner, session key, type, peer token and tags) it also feeds the confirm dialog and forwardTo.
 */
public class ForwardRecentSession extends SessionStrangerParams implements ForwardListItem, SortableSession {

    final SessionInfo session;

    ForwardRecentSession(SessionInfo sessionInfo) {
        // The raw createTime (the session tags) is converted through SessionFlags.
        super(sessionInfo.getOwnerId(), sessionInfo.getSessionKey(), sessionInfo.getSessionType(), sessionInfo.getTargetUserToken(),
                SessionFlags.toFlag(sessionInfo.getSessionTags()));
        this.session = sessionInfo;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public long getLastMessageTime() {
        return session.getLastMsgLocalTime();
    }

    @Override
    public long getPinnedTime() {
        return session.getToppingTime();
    }
}
