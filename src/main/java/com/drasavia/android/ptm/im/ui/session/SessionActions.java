package com.drasavia.android.ptm.im.ui.session;

import com.drasavia.ptm.contacts.biz.strangers.SenderStrangerTarget;
import com.drasavia.ptm.contacts.biz.strangers.SessionStrangerTarget;

/**
 * What the session list decides and does for one row: which rows show, which swipe actions they
 * offer, what a swipe action does and how the session's and the last sender's names are loaded.
 */
public interface SessionActions {

    boolean shouldShowSession(SessionItem session);

    /**
     * The swipe "delete" action.
     */
    void onSessionDelete(SessionItem session);

    /**
     * The swipe "mark read" / "mark unread" action.
     */
    void onSessionToggleRead(SessionItem session);

    void handleSessionStranger(SessionItem session, SessionStrangerTarget target);

    void handleSenderStranger(SessionItem session, SenderStrangerTarget target);

    boolean canDelete(SessionItem session);

    /**
     * Whether the row offers the mark read / unread action.
     */
    boolean canToggleRead(SessionItem session);
}
