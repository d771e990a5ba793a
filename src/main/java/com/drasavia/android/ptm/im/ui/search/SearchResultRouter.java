/*
 * Sends a clicked search result to the handler for its runtime type. The instanceof checks run in
 * order, and a result of none of these types is ignored.
 */
package com.drasavia.android.ptm.im.ui.search;

import android.content.Context;
import android.os.Parcelable;

import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.ptm.contacts.ui.AddFriendSearchFragment;

public class SearchResultRouter {

    public void route(Context context, SearchResult item, Parcelable states) {
        if (item instanceof ContactsSearchResult) {
            new ContactsSearchOpener().openChat(context, item);
        } else if (item instanceof GroupSearchResult) {
            new GroupSearchOpener().openGroup(context, item);
        } else if (item instanceof SessionSearchResult) {
            new SearchResultClickHandler().handleClick(context, item);
        } else if (item instanceof StrangerSearchResult) {
            new SessionOpener().openSession(context, item);
        } else if (item instanceof EmptyContactsSearchResult) {
            // An empty contacts result opens the add-friend search with the same query and no
            // title bar.
            ShellActivity.start(new ShellActivity.Config(context)
                .hideTitleBarFlag()
                .setFragment(AddFriendSearchFragment.class)
                .setArguments(AddFriendSearchFragment.createArguments(item.getQuery()))
            );
        }
    }
}
