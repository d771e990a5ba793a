/*
 * Provides the contacts search entry for forwarding. Its renderer opens a forward-target search
 * page for the typed filter, limited to this component and with ungrouped results, as a request
 * with code 9999. When that page reports RESULT_OK, handleActivityResult finishes the hosting
 * activity with RESULT_OK as well, so success moves up the chain. setForwardObject has to be
 * called before the entry opens, because the object is read when the page starts.
 */
package com.drasavia.android.ptm.im.ui.chat.forward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.im.R;
import com.drasavia.android.ptm.im.ui.search.ContactsSearchItem;
import com.drasavia.android.ptm.im.ui.search.ContactsSearchFactory;
import com.drasavia.android.ptm.im.ui.search.ResultRenderer;
import com.drasavia.android.ptm.im.ui.search.SearchComponent;
import com.drasavia.android.ptm.im.ui.search.SearchParameters;

public class ForwardContactsSearchComponent extends ContactsSearchFactory implements ForwardComponent, SearchComponent {

    private ObjectPendingToForward forwardObject;

    /**
     * The renderer returned by getBinder, so tapping the entry opens the page below.
     */
    final ContactsSearchItem searchEntry = new ContactsSearchItem() {
        @Override
        protected void openSearchPage(View v, String filter) {
            SearchParameters searchParameters = SearchParameters.create(filter);
            // The opened page lists contacts ungrouped under the typed filter.
            searchParameters.setGrouped(false);
            Bundle args = ForwardTargetSearchFragment.newArguments(forwardObject,
                    ForwardContactsSearchComponent.class, searchParameters);
            // Request code 9999 must match the check in handleActivityResult.
            ShellActivity.startForResult(9999, new ShellActivity.Config(v.getContext())
                    .setFragment(ForwardTargetSearchFragment.class)
                    .setTitleRes(R.string.forward_to)
                    .setArguments(args));
        }
    };

    @Override
    public ResultRenderer getBinder() {
        return searchEntry;
    }

    @Override
    public void setForwardObject(ObjectPendingToForward forwardObject) {
        this.forwardObject = forwardObject;
    }

    @Override
    public boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Other codes, and 9999 with any result other than RESULT_OK, return false so the caller
        // can try other handlers.
        if (requestCode == 9999 && resultCode == Activity.RESULT_OK) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            return true;
        }
        return false;
    }
}
