/*
 * Joins the group's chat session. It builds a SessionDescription from the row's owner, session key
 * and flags, passes a literal 2 in the third position and null last, and hands it to the app
 * delegate.
 */
package com.drasavia.android.ptm.im.ui.search;

import android.content.Context;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.im.SessionDescription;

public class GroupSearchOpener {

    public void openGroup(Context context, SearchResult result) {
        GroupSearchResult searchResult = (GroupSearchResult) result;
        SessionDescription session = new SessionDescription(searchResult.owner, searchResult.sessionKey, 2, searchResult.flags, null);
        AppDelegateProxy delegate = AppDelegateProxy.from(context);
        delegate.joinSession(context, session);
    }

}
