/*
 * One kind of search: search returns the first results, and searchMore the results after lastItem.
 */
package com.drasavia.android.ptm.im.ui.search;

import android.content.Context;

import java.util.List;

public interface SearchDataSource {

    List<SearchResult> search(Context context, String query, SearchParameters parameters);

    List<SearchResult> searchMore(Context context, String query, SearchParameters parameters, SearchResult lastItem);
}
