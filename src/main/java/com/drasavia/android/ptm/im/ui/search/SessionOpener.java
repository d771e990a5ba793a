package com.drasavia.android.ptm.im.ui.search;

import android.content.Context;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.im.SessionDescription;

/**
 * Casts without a check, so only a StrangerSearchResult may be passed. The row id goes to
 * joinSessionAtMessage separately from the session.
 */
public class SessionOpener {
    public void openSession(Context context, SearchResult result) {
        StrangerSearchResult strangerSearchResult = (StrangerSearchResult) result;
        SessionDescription session = new SessionDescription(strangerSearchResult.getOwnerId(),
                strangerSearchResult.getSessionKey(), strangerSearchResult.getType(), strangerSearchResult.getSessionFlags(),
                strangerSearchResult.getSenderToken());
        AppDelegateProxy.from(context).joinSessionAtMessage(context, session, strangerSearchResult.getRowId());
    }
}
