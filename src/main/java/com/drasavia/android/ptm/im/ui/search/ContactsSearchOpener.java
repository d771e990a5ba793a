/*
 * Opens a one-to-one chat for a contact row by passing the row's name field to the app delegate; a
 * result of any other type fails the cast.
 */
package com.drasavia.android.ptm.im.ui.search;

import android.content.Context;

import com.drasavia.android.ptm.base.AppDelegateProxy;

public class ContactsSearchOpener {

    @SuppressWarnings("unused")
    public void openChat(final Context context,SearchResult result) {
        ContactsSearchResult orgResult = (ContactsSearchResult)result;
        AppDelegateProxy.from(context).openSingleChat(context,orgResult.name);
    }
}
