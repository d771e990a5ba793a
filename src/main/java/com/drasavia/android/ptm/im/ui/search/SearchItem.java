package com.drasavia.android.ptm.im.ui.search;

/**
 * One row of a search list, shown under its title.
 */
public interface SearchItem {

    String getTitle();
}
