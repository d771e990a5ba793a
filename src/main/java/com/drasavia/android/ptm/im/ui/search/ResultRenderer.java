/*
 * Fills search-result rows: setupHolder prepares a holder, and bind shows one result in it.
 */
package com.drasavia.android.ptm.im.ui.search;

public interface ResultRenderer {
	void setupHolder(ResultViewHolder holder);

	void bind(ResultViewHolder holder, SearchResult result, TextHighlighter keywordHighlighter);
}
