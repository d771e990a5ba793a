package com.drasavia.android.ptm.im.ui.search;

import android.content.Context;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.im.SessionDescription;

/**
 * Casts without a check, so only a StrangerSearchResult may be passed. The end time goes to
 * joinSessionAtMessage separately from the session.
 */
public class SessionOpener {
    public void openSession(Context context, SearchResult result) {
        StrangerSearchResult strangerSearchResult = (StrangerSearchResult) result;
        SessionDescription session = new SessionDescription(strangerSearchResult.getSessionKey(),
                strangerSearchResult.getKeyword(), strangerSearchResult.getType(), strangerSearchResult.getBeginTime(),
                strangerSearchResult.getSummary());
        AppDelegateProxy.from(context).joinSessionAtMessage(context, session, strangerSearchResult.getEndTime());
    }
}
