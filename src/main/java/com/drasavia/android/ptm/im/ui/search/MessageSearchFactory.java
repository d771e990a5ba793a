/*
 * Pairs MessageSearchProvider as the data source with GroupSearchItem as the renderer, and claims
 * results that are GroupSearchResult instances.
 */
package com.drasavia.android.ptm.im.ui.search;

public class MessageSearchFactory implements SearchComponent {
	@Override
	public SearchDataSource getDataSource() {
		return new MessageSearchProvider();
	}

	@Override
	public ResultRenderer getBinder() {
		return new GroupSearchItem();
	}

	@Override
	public boolean matches(SearchResult result) {
		return result instanceof GroupSearchResult;
	}
}
