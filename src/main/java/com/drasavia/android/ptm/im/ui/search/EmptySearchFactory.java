/*
 * A search component that never finds anything: its data source answers the first query and every
 * further page with an empty list. Rows would still be drawn by ContactsSearchItem, and it claims
 * results that are ContactsSearchResult instances.
 */
package com.drasavia.android.ptm.im.ui.search;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class EmptySearchFactory implements SearchComponent {
    @Override
    public SearchDataSource getDataSource() {
        return new EmptySearcher();
    }

    @Override
    public ResultRenderer getBinder() {
        return new ContactsSearchItem();
    }

    @Override
    public boolean matches(SearchResult result) {
        return result instanceof ContactsSearchResult;
    }

    /**
     * Ignores the context, query and parameters, and returns immutable empty lists, so callers
     * must not add to them.
     */
    private static class EmptySearcher implements SearchDataSource {
        @Override
        public List<SearchResult> search(Context context, String query, SearchParameters parameters) {
            return Collections.emptyList();
        }

        @Override
        public List<SearchResult> searchMore(Context context, String query, SearchParameters parameters, SearchResult last) {
            return Collections.emptyList();
        }
    }
}
