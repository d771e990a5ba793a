package com.drasavia.android.ptm.im.ui.search;

import android.content.Context;

import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Mapper;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.SessionExtra;
import com.drasavia.ptm.account.service.AccountPrefs;

import java.util.Collections;
import java.util.List;

/**
 * Contacts section of the global search: the account's friends whose name or remark holds the
 * query, rendered and claimed as {@link EmptySearchFactory} does.
 */
public class ContactsSearchFactory extends EmptySearchFactory {

    @Override
    public SearchDataSource getDataSource() {
        return new ContactsSearcher();
    }

    private static class ContactsSearcher implements SearchDataSource {

        @Override
        public List<SearchResult> search(Context context, String query, SearchParameters parameters) {
            int limit = parameters.getLimit();
            // One row more than the limit tells whether there are more.
            List<SessionExtra> friends = DaoFactory.getInstance(context).getUserDao()
                    .listSessions(AccountPrefs.getImToken(context), query, limit + 1);
            return CollectionUtils.take(CollectionUtils.map(friends,
                    new ContactResultMapper(friends.size(), limit, query, parameters.isExpanded(), parameters.isGrouped())), limit);
        }

        @Override
        public List<SearchResult> searchMore(Context context, String query, SearchParameters parameters, SearchResult last) {
            return Collections.emptyList();
        }
    }

    /**
     * Maps the rows of one search in order: header on the first, "more" and the section split on
     * the last shown, as the group search does.
     */
    private static class ContactResultMapper implements Mapper<SessionExtra, SearchResult> {
        private final int total;
        private final int limit;
        private final String query;
        private final boolean showMore;
        private final boolean showHeader;
        private int position;

        ContactResultMapper(int total, int limit, String query, boolean showMore, boolean showHeader) {
            this.total = total;
            this.limit = limit;
            this.query = query;
            this.showMore = showMore;
            this.showHeader = showHeader;
        }

        @Override
        public SearchResult map(SessionExtra friend) {
            ContactsSearchResult result = new ContactsSearchResult(query);
            // A friend row: the owner token, the friend's token, name, remark, avatar and tag mask.
            result.id = friend.getOwnerToken();
            result.name = friend.getUserToken();
            result.matchText = friend.getRemark();
            result.displayName = friend.getUserName();
            result.avatarUrl = friend.getAvatar();
            result.tags = friend.getTagMask();
            result.setHeaderVisible(showHeader && position == 0);
            result.setMoreVisible(showMore && position == limit - 1 && total > limit);
            result.setFooterVisible(position == Math.min(limit, total) - 1);
            position++;
            return result;
        }
    }
}
