/*
 * Bundles a result test, a renderer and a data source for one result kind.
 */
package com.drasavia.android.ptm.im.ui.search;

public interface SearchComponent {

    boolean matches(SearchResult itemData);

    ResultRenderer getBinder();

    SearchDataSource getDataSource();

}
