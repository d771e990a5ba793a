/*
 * Searches chat groups in the local database for the account's IM token and turns each group into
 * a GroupSearchResult. searchInternal asks the DAO for one row more than the limit;
 * MessageResultMapper then numbers the rows and sets each row's header, "more" and footer flags;
 * finally the list is cut back to the limit. searchMore returns an empty list, so paging never
 * adds rows here.
 */
package com.drasavia.android.ptm.im.ui.search;

import android.content.Context;

import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Mapper;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.ChatGroup;
import com.drasavia.ptm.account.service.AccountPrefs;

import java.util.Collections;
import java.util.List;

public class MessageSearchProvider implements SearchDataSource {

    @Override
    public List<SearchResult> search(Context context,String query, SearchParameters parameters) {
        return this.searchInternal(context, query, parameters, -1);
    }

    @Override
    public List<SearchResult> searchMore(Context context,String query, SearchParameters parameters, SearchResult lastResult) {
        // An empty list makes the adapter's hasMore false for any positive limit, so the load-more
        // view goes away after one click.
        return Collections.emptyList();
    }


    protected List<SearchResult> searchInternal(Context context, String query, SearchParameters parameters, int start) {
        String token = AccountPrefs.getImToken(context);
        int limit = parameters.getLimit();
        // One row more than the limit is queried to know whether more results exist
        List<ChatGroup> groups = DaoFactory.getInstance(context).getChatGroupDao().searchGroups(token, query, start, limit + 1);
        // For example, with limit 3 the DAO may return 4 groups. total is then 4, all four are
        // mapped and take keeps the first 3, and the extra row only tells the mapper that more
        // exist.
        return CollectionUtils.take(CollectionUtils.map(groups, new MessageResultMapper(groups.size(),limit, query, parameters.isExpanded(), parameters.isGrouped())), limit);
    }

    /**
     * Holds a row counter, so each instance must map one list, in order and only once;
     * searchInternal makes a new one for each call.
     */
    private static class MessageResultMapper implements Mapper{

        private int position;
        private final int total;
        private final int limit;
        private final String query;
        private final boolean hasMoreFlag;
        private final boolean groupFlag;

        @Override
        public Object map(Object origin) {
            return mapResult((ChatGroup) origin);
        }

        MessageResultMapper(int total, int limit, String query, boolean hasMoreFlag, boolean groupFlag) {
            this.total = total;
            this.limit = limit;
            this.query = query;
            this.hasMoreFlag = hasMoreFlag;
            this.groupFlag = groupFlag;
        }

        public SearchResult mapResult(ChatGroup chatGroup) {
            GroupSearchResult result = new GroupSearchResult(query);
            result.setOwner(chatGroup.getOwner());
            result.setSessionKey(chatGroup.getSessionKey());
            result.setAvatarUrl(chatGroup.getAvatar());
            result.setSubtitle(chatGroup.getName());
            // A group type of 2 maps to flag value 4, and every other type maps to 0.
            result.setFlags(chatGroup.getType() == 2 ? 4 : 0);
            // Header on the first item, "more" and section split on the last shown item
            result.setHeaderVisible(groupFlag && position == 0);
            // With limit 3 and total 4: the header is on position 0 when grouped, "more" is on
            // position 2 when expanded because 4 > 3, and the footer is on position min(3, 4) - 1
            // = 2. With total 2 there is no "more" and the footer falls on position 1.
            result.setMoreVisible(hasMoreFlag && position == limit - 1 && total > limit);
            result.setFooterVisible(position == Math.min(limit, total) - 1);
            position++;
            return result;
        }


    }
}
