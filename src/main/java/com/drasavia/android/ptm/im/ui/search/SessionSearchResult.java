/*
 * Result for one matching session: the session, a message id used to jump into it, a title text,
 * and the count of matching messages. That count decides whether a click opens the session or a
 * search within it.
 */
package com.drasavia.android.ptm.im.ui.search;

import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.ptm.contacts.biz.strangers.SessionStrangerParams;

public class SessionSearchResult extends SearchResultBase {

    protected SessionDescription session;
    protected long sessionId;
    protected String title;
    protected int matchCount;

    private SessionStrangerParams strangerTarget;


    public SessionSearchResult(String keyword) {
        super(keyword);
    }

    public void setSession(SessionDescription session) {
        this.session = session;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMatchCount(int count) {
        this.matchCount = count;
    }

    /**
     * Built from session on the first call and cached, so a later setSession does not change it.
     */
    public SessionStrangerParams getStrangerTarget() {
        if (strangerTarget == null) {
            strangerTarget = new SessionStrangerParams(session);
        }
        return strangerTarget;
    }
}
