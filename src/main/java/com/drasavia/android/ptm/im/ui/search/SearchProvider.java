/*
 * Contract for a search source: returns items for a keyword and parameters, with a variant that
 * also receives a parent group item.
 */
package com.drasavia.android.ptm.im.ui.search;

import android.content.Context;

import java.util.List;

public interface SearchProvider {
    List<SearchItem> search(Context context, String keyword, SearchParameters parameters);
    List<SearchItem> searchWithParent(Context context, String keyword, SearchParameters parameters, SearchItem group);
}
