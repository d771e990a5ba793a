package com.drasavia.android.ptm.im.ui.chat.forward;

import com.drasavia.android.ptm.base.im.SessionFlags;
import com.drasavia.android.ptm.data.model.SessionInfo;
import com.drasavia.android.ptm.im.ui.session.SortableSession;
import com.drasavia.ptm.contacts.biz.strangers.session.StrangerInfo;

/**
 * Adapts a SessionInfo into a recent-list row of item type 1. As a StrangerInfo it also feeds the
 * confirm dialog and forwardTo.
 */
public class ForwardRecentSession implements ForwardListItem, SortableSession, StrangerInfo {

    final SessionInfo session;

    ForwardRecentSession(SessionInfo sessionInfo) {
        this.session = sessionInfo;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public String getName() {
        return session.getOwnerId();
    }

    @Override
    public int getStatus() {
        return session.getUnreadCount();
    }

    @Override
    public String getAvatarUrl() {
        return session.getTitle();
    }

    @Override
    public String getSignature() {
        return session.getLastMsg();
    }

    @Override
    public long getTimestamp() {
        // The raw createTime is converted through SessionFlags before the comparator and the list
        // use it.
        return SessionFlags.toFlag(session.getCreateTime());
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
