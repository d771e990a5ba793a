/*
 * Session search backed by the local session DAO. It fetches at most limit+1 matching records for
 * the current IM token, maps each to a SessionSearchResult with header, more and footer flags, and
 * returns the first limit of them. searchMore always returns an empty list, so session results
 * have no further pages.
 */
package com.drasavia.android.ptm.im.ui.search;

import android.content.Context;

import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Mapper;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.im.SessionFlags;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.UserDataSource;
import com.drasavia.android.ptm.data.model.MessageRecord2;
import com.drasavia.ptm.account.service.AccountPrefs;

import java.util.Collections;
import java.util.List;

public class SessionSearchDataSource implements SearchDataSource {

    @Override
    public List<SearchResult> search(Context context, String query, SearchParameters parameters) {
        UserDataSource factory = DaoFactory.getInstance(context).getSessionDao();
        String imToken = AccountPrefs.getImToken(context);
        int limit = parameters.getLimit();
        // 取多一个，以防本地有很多匹配结果
        List<MessageRecord2> results = factory.getContactsByType(imToken, query, limit + 1);
        // The extra record only serves to detect that more exist: with limit 3 and 4 records,
        // total 4 exceeds 3, so the third result shows the more link, and the fourth is mapped and
        // then dropped by take. isExpanded is passed as showMore and isGrouped as showHeader.
        List<SearchResult> transformed = CollectionUtils.map(results, new SessionResultMapper(limit, results.size(), query, parameters.isExpanded(), parameters.isGrouped()));
        return CollectionUtils.take(transformed, limit);
    }

    @Override
    public List<SearchResult> searchMore(Context context, String query, SearchParameters parameters, SearchResult lastItem) {
        return Collections.emptyList();
    }

    /**
     * Stateful: index counts the items mapped so far, so one mapper serves exactly one list,
     * mapped in order.
     */
    private static class SessionResultMapper implements Mapper {

        private final int limit;
        private final int total;
        private final String keyword;
        private final boolean showMore;
        private final boolean showHeader;
        private int index;

        @Override
        public Object map(Object value) {
            return mapToResult((MessageRecord2) value);
        }

        public SessionResultMapper(int limit, int total, String keyword, boolean showMore, boolean showHeader) {
            this.limit = limit;
            this.total = total;
            this.keyword = keyword;
            this.showMore = showMore;
            this.showHeader = showHeader;
        }

        public SearchResult mapToResult(MessageRecord2 item) {
            SessionSearchResult result = new SessionSearchResult(keyword);
            result.setMatchCount(item.getMatchCount());
            result.setSession(new SessionDescription(item.getOwnerToken(), item.getSessionKey(), item.getSessionType(), SessionFlags.toFlag(item.getSessionTags()), item.getTargetUserToken()));
            result.setTitle(item.getMessageContent());
            result.setSessionId(item.getMessageId());
            // The header goes on the first item only. The more link goes on item limit-1, and only
            // when more records exist. The footer goes on the last item kept: with limit 3 and
            // total 2, it falls on index 1 with no more link.
            boolean headerVisible = showHeader && index == 0;
            result.setHeaderVisible(headerVisible);
            boolean moreVisible = showMore && index == limit - 1 && total > limit;
            result.setMoreVisible(moreVisible);
            result.setFooterVisible(index == Math.min(limit, total) - 1);
            index++;
            return result;
        }
    }
}
