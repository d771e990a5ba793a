/*
 * Adapts message search for forwarding: searchResultProvider supplies results, and
 * searchClickListener opens a grouped result set as a separate forward-target search screen.
 * setForwardObject stores the object being forwarded, which is read when that screen is launched.
 * When the screen comes back OK under the request code it was started with, handleActivityResult
 * finishes the host activity with RESULT_OK as well.
 */
package com.drasavia.android.ptm.im.ui.chat.forward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.im.ImResources;
import com.drasavia.android.ptm.im.ui.search.GroupSearchItem;
import com.drasavia.android.ptm.im.ui.search.MessageSearchFactory;
import com.drasavia.android.ptm.im.ui.search.MessageSearchProvider;
import com.drasavia.android.ptm.im.ui.search.ResultRenderer;
import com.drasavia.android.ptm.im.ui.search.SearchDataSource;
import com.drasavia.android.ptm.im.ui.search.SearchParameters;
import com.drasavia.android.ptm.im.ui.search.SearchResult;

import java.util.List;

public class ForwardSearchPage extends MessageSearchFactory implements ForwardComponent {
    /**
     * Read only when a group search is opened, so setForwardObject must run before then for the
     * object to reach the launched fragment.
     */
    private ObjectPendingToForward pendingObject;

    final GroupSearchItem searchClickListener = new GroupSearchItem() {
        @Override
        protected void openGroupSearch(View v, String query) {
            // Grouping is switched off so the launched screen lists the query's results flat
            // instead of regrouping them.
            SearchParameters p = SearchParameters.create(query);
            p.setGrouped(false);
            Bundle args = ForwardTargetSearchFragment.newArguments(pendingObject, ForwardSearchPage.class, p);
            // The request code here must match the one checked in handleActivityResult, or the
            // forward result is never consumed.
            ShellActivity.startForResult(8888, new ShellActivity.Config(v.getContext()).
                    setFragment(ForwardTargetSearchFragment.class).
                    setTitleRes(ImResources.StringRes.forward_to).setArguments(args));
        }
    };
    final MessageSearchProvider searchResultProvider = new MessageSearchProvider() {
        @Override
        public List<SearchResult> search(Context context, String keyword, SearchParameters params) {
            Bundle bundle = (Bundle) params.getSession();
            // The session is expected to be a Bundle; with no session or no "group_type" key the
            // group type falls back to -1.
            int groupType = bundle != null ? bundle.getInt("group_type", -1) : -1;
            return searchInternal(context, keyword, params, groupType);
        }
    };

    @Override
    public SearchDataSource getDataSource() {
        return searchResultProvider;
    }

    @Override
    public ResultRenderer getBinder() {
        return searchClickListener;
    }

    @Override
    public void setForwardObject(ObjectPendingToForward object) {
        pendingObject = object;
    }

    @Override
    public boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent result) {
        // Returning true tells the caller the result was consumed; any other request code or a
        // cancelled result returns false so other handlers can see it.
        if (requestCode == 8888 && resultCode == Activity.RESULT_OK) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            return true;
        }
        return false;
    }
}
