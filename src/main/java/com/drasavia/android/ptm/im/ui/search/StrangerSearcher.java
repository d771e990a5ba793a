/*
 * Searches the messages of one stranger session through the message DAO and turns each ChatInfo
 * row into a StrangerSearchResult. Pages are chained by timestamp: the first page passes
 * Long.MAX_VALUE as the time bound, and each later page passes the timestamp of the last hit
 * already shown. A fresh SessionResultMapper per call copies the session's identifiers into every
 * result and marks the first result of the first page selectable.
 */
package com.drasavia.android.ptm.im.ui.search;

import android.content.Context;

import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.ChatInfo;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Mapper;

import java.util.List;

public class StrangerSearcher implements SearchDataSource {

    /**
     * The first page is searchMore with no previous hit.
     */
    @Override
    public List<SearchResult> search(Context context, String query, SearchParameters parameters) {
        return searchMore(context, query, parameters, null);
    }

    @Override
    public List<SearchResult> searchMore(Context context, String query, SearchParameters parameters, SearchResult lastResult) {
        // The parameters must carry a SessionDescription, and lastResult must be a
        // StrangerSearchResult or null; otherwise a cast throws.
        SessionDescription s = (SessionDescription) parameters.getSession();
        StrangerSearchResult last = (StrangerSearchResult) lastResult;
        return CollectionUtils.map(DaoFactory.getInstance(context).getMessageDao().searchMessages(s.sessionId, s.peerId, query,
                last == null ? Long.MAX_VALUE : last.getTimestamp(), parameters.getLimit()),
                new SessionResultMapper(query, s, lastResult == null));
    }

    private static class SessionResultMapper implements Mapper {
        private final String query;
        private final SessionDescription session;
        private final boolean firstPage;
        /**
         * Counts the results this instance has mapped. A new mapper is made per call, so the count
         * restarts at 0 on every page.
         */
        private int index;

        @Override
        public Object map(Object obj) {
            return toStrangerResult((ChatInfo) obj);
        }

        SessionResultMapper(String query, SessionDescription session, boolean firstPage) {
            this.query = query;
            this.session = session;
            this.firstPage = firstPage;
        }

        public SearchResult toStrangerResult(ChatInfo chatInfo) {
            StrangerSearchResult result = new StrangerSearchResult(query);
            // sessionId becomes the owner id, peerId the session key and extra the sender key,
            // which are the values the result later builds its targets from.
            result.setOwnerId(session.sessionId);
            result.setSessionKey(session.peerId);
            result.setType(session.type);
            result.setSessionFlags(session.flags);
            result.setSenderKey(session.extra);
            result.setRowId(chatInfo.getId());
            result.setSenderToken(chatInfo.getSenderToken());
            result.setText(chatInfo.getExtraData());
            result.setTimestamp(chatInfo.getLocalTime());
            result.setSelectable(firstPage && index == 0);
            ++index;
            return result;
        }
    }
}
