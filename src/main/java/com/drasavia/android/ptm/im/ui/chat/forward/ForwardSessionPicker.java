/*
 * Contact search component for forwarding, whose renderer opens a full search page when the user
 * asks for more results. That page receives the pending object and this picker class and is
 * started for a result with request code 9999. onActivityResult checks for the same code and
 * closes the host activity on success.
 */
package com.drasavia.android.ptm.im.ui.chat.forward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.im.R;
import com.drasavia.android.ptm.im.ui.search.ContactSearchComponent;
import com.drasavia.android.ptm.im.ui.search.ContactsSearchComponent;
import com.drasavia.android.ptm.im.ui.search.ItemRenderer;
import com.drasavia.android.ptm.im.ui.search.SearchComponent;
import com.drasavia.android.ptm.im.ui.search.SearchParameters;

public class ForwardSessionPicker extends ContactsSearchComponent implements ForwardPicker, SearchComponent {


    private ObjectPendingToForward pendingForward;
    /**
     * Renderer returned by getRenderer; pendingForward is read when openMore runs, so
     * setPendingForward must be called before the user opens more results.
     */
    final ContactSearchComponent searchListener = new ContactSearchComponent() {
        @Override
        protected void openMore(View view, String filterText) {
            SearchParameters searchParameters = SearchParameters.create(filterText);
            // The search page receives the current filter text but opens with searching turned
            // off.
            searchParameters.setSearchEnabled(false);
            Bundle args = ForwardSearchFragment.createArguments(pendingForward, ForwardSessionPicker.class, searchParameters);
            ShellActivity.Config config = new ShellActivity.Config(view.getContext())
                    .setFragmentClass(ForwardSearchFragment.class)
                    .setTitleRes(R.string.forward_to)
                    .setArguments(args);
            // 9999 must match the code checked in onActivityResult.
            ShellActivity.startForResult(9999, config);
        }
    };

    @Override
    public ItemRenderer getRenderer() {
        return searchListener;
    }

    @Override
    public void setPendingForward(ObjectPendingToForward pendingToForward) {
        this.pendingForward = pendingToForward;
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Close the picker once forwarding from the search page succeeded
        if (requestCode == 9999 && resultCode == Activity.RESULT_OK) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            return true;
        } else {
            return false;
        }
    }
}
