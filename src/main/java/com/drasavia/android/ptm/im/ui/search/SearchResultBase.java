/*
 * Base for search results: keeps the query keyword and three flags that data sources set and
 * binders read to show a header, a more link and a section split.
 */
package com.drasavia.android.ptm.im.ui.search;

public abstract class SearchResultBase implements SearchResult {

    protected boolean moreVisible;
    protected boolean headerVisible;
    protected boolean footerVisible;

    private String keyword;

    public SearchResultBase(String keyword) {
        this.keyword = keyword;
    }

    public void setHeaderVisible(boolean headerVisible) {
        this.headerVisible = headerVisible;
    }

    public void setMoreVisible(boolean moreVisible) {
        this.moreVisible = moreVisible;
    }

    public void setFooterVisible(boolean footerVisible) {
        this.footerVisible = footerVisible;
    }

    @Override
    public String getQuery() {
        return keyword;
    }
}
