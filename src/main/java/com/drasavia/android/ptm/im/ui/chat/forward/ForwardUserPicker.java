/*
 * Group search component for forwarding, built like the session picker but using request code 8888
 * and its own search provider. The renderer opens the full search page with the pending object,
 * this class and searching turned off. A successful result with code 8888 closes the host activity
 * with RESULT_OK. The provider narrows the search to a group type read from the search parameters.
 */
package com.drasavia.android.ptm.im.ui.chat.forward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.im.R;
import com.drasavia.android.ptm.im.ui.search.GroupSearchComponent;
import com.drasavia.android.ptm.im.ui.search.GroupSearchProvider;
import com.drasavia.android.ptm.im.ui.search.GroupsSearchComponent;
import com.drasavia.android.ptm.im.ui.search.ItemRenderer;
import com.drasavia.android.ptm.im.ui.search.SearchItem;
import com.drasavia.android.ptm.im.ui.search.SearchParameters;
import com.drasavia.android.ptm.im.ui.search.SearchProvider;

import java.util.List;

public class ForwardUserPicker extends GroupsSearchComponent implements ForwardPicker {


    private ObjectPendingToForward pendingForward;


    /**
     * pendingForward is read when openMore runs, so setPendingForward must be called before the
     * user opens more results.
     */
    final GroupSearchComponent searchListener = new GroupSearchComponent() {
        @Override
        protected void openMore(View view, String filterText) {
            SearchParameters searchParameters = SearchParameters.create(filterText);
            searchParameters.setSearchEnabled(false);
            Bundle args = ForwardSearchFragment.createArguments(pendingForward, ForwardUserPicker.class, searchParameters);
            ShellActivity.Config config = new ShellActivity.Config(view.getContext())
                    .setFragmentClass(ForwardSearchFragment.class)
                    .setTitleRes(R.string.forward_to)
                    .setArguments(args);
            // 8888 pairs with the check in onActivityResult.
            ShellActivity.startForResult(8888,config);
        }
    };

    /**
     * Provider returned by getProvider in place of the default one.
     */
    final GroupSearchProvider groupSearchListener = new  GroupSearchProvider(){
        @Override
        public List<SearchItem> search(Context context, String filterText, SearchParameters searchParameters) {
            // The group type is passed in the session bundle; -1 when absent
            Bundle other =(Bundle) searchParameters.getSession();
            // A bundle holding group_type 2 searches with type 2; a missing bundle or key gives
            // -1, which is passed on unchanged.
            int type = other != null ? other.getInt("group_type",-1) : -1;
            List<SearchItem> result = searchWithGroupType(context,filterText,searchParameters,type);
            return result;
        }
    };




    @Override
    public SearchProvider getProvider() {
        return groupSearchListener;
    }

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
        if (requestCode == 8888 && resultCode == Activity.RESULT_OK) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            return true;
        } else {
            return false;
        }
    }
}
