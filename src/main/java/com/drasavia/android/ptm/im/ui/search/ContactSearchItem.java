/*
 * A contact search result that carries a session, user id, nickname and an int kind for
 * subclasses, plus a stranger-info provider built lazily from the session.
 */
package com.drasavia.android.ptm.im.ui.search;

import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.ptm.contacts.biz.strangers.StrangerInfoLoader;
import com.drasavia.ptm.contacts.biz.strangers.model.StrangerInfoProvider;

public class ContactSearchItem extends SearchResultItem {

    protected SessionDescription session;
    protected long userId;
    protected String nickname;

    protected int kind;

    private StrangerInfoProvider strangerInfo;

    public ContactSearchItem(String title) {
        super(title);
    }

    public void setSession(SessionDescription session) {
        this.session = session;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public StrangerInfoProvider getStrangerInfo() {
        // Built on the first call and cached, so the session must be set before then; later
        // setSession calls do not change the cached provider.
        if ( strangerInfo == null ) {
            strangerInfo = new StrangerInfoLoader(session);
        }
        return strangerInfo;
    }
}
