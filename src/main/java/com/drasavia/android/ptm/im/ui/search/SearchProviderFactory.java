/*
 * Session search component: supplies a new session data source and binder on each call, and claims
 * only SessionSearchResult items.
 */
package com.drasavia.android.ptm.im.ui.search;

public class SearchProviderFactory implements SearchComponent {

    @Override
    public SearchDataSource getDataSource() {
        return new SessionSearchDataSource();
    }

    @Override
    public ResultRenderer getBinder() {
        return new SessionSearchViewBinder();
    }

    @Override
    public boolean matches(SearchResult result) {
        return result instanceof SessionSearchResult;
    }
}
