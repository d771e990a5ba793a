/*
 * A search hit that keeps the query text that produced it.
 */
package com.drasavia.android.ptm.im.ui.search;

public interface SearchResult {
	String getQuery();
}
