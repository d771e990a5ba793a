/*
 * Holds contact row data that ContactsSearchItem reads directly. The no-argument constructor gives
 * the base class a null query, while the package-private one passes the given query on.
 */
package com.drasavia.android.ptm.im.ui.search;

public class ContactsSearchResult extends SearchResultBase implements SearchResult {
    String id;
    String name;
    String matchText;
    String displayName;
    String avatarUrl;
    long tags;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
    protected ContactsSearchResult() {
        super(null);
    }

    ContactsSearchResult(String query) {
        super(query);
    }
}
