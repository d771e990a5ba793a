/*
 * A result type with no fields of its own, built with a null query.
 */
package com.drasavia.android.ptm.im.ui.search;

public class EmptyContactsSearchResult extends SearchResultBase {


    protected EmptyContactsSearchResult() {
        super(null);
    }
}
