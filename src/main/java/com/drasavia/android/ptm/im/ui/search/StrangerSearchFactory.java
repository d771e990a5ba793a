/*
 * Supplies the parts of stranger-message search: StrangerSearcher as the data source, a
 * StrangerResultRenderer that receives the actionEnabled flag (true unless the constructor gets
 * false), and a match on StrangerSearchResult.
 */
package com.drasavia.android.ptm.im.ui.search;

public class StrangerSearchFactory implements SearchComponent {
	private boolean actionEnabled;

	public StrangerSearchFactory() {
		this.actionEnabled = true;
	}

	public StrangerSearchFactory(boolean actionEnabled) {
		this.actionEnabled = actionEnabled;
	}

	@Override
	public SearchDataSource getDataSource() {
		return new StrangerSearcher();
	}

	@Override
	public ResultRenderer getBinder() {
		return new StrangerResultRenderer(actionEnabled);
	}

	@Override
	public boolean matches(SearchResult result) {
		return result instanceof StrangerSearchResult;
	}
}
