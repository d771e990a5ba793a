/*
 * Runs a keyword search over merged contacts through the host fragment's loading helper, converts
 * each SessionExtra into a ContactProfile, builds tree nodes on completion and hands them to the
 * registered listener. It also fills the empty-state container that shows when a search finds
 * nothing. Progress is shown for the length of each search, and errors go to the fragment's
 * handleException.
 */
package com.drasavia.ptm.contacts.ui.pick;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drasavia.android.components.TextTruncator;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.base.widget.EmptyViews;
import com.drasavia.android.ptm.data.model.SessionExtra;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.R2;
import com.drasavia.ptm.contacts.bean.ContactProfile;
import com.drasavia.ptm.contacts.biz.ContactBiz2;
import com.drasavia.ptm.contacts.biz.TreeNode;
import com.drasavia.ptm.contacts.util.ContactTreeBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SearchResultPresenter {
    private BaseFragment fragment;
    private RelativeLayout emptyContainer;
    /**
     * Set by the caller; when it is still null at completion, the result is dropped.
     */
    private SearchResultListener resultListener;

    public void setResultListener(SearchResultListener listener) {
        this.resultListener = listener;
    }

    public interface SearchResultListener {
        void onResult(List<TreeNode<ContactProfile>> result);
    }

    public SearchResultPresenter(BaseFragment fragment, RelativeLayout emptyView) {
        this.fragment = fragment;
        this.emptyContainer = emptyView;
    }

    public void search(final String text) {
        fragment.showProgress();
        // Inside call, the current IM token and the keyword go to listMergedContacts, and each
        // returned entry becomes one profile.
        fragment.getLoadingHelper().execute(new Callable<List<ContactProfile>>() {
            @Override
            public List<ContactProfile> call() throws Exception {
                List<SessionExtra> sessionExtras = ContactBiz2.getInstance(fragment.getContext()).listMergedContacts(AccountPrefs.getImToken(fragment.getContext()), text);
                List<ContactProfile> list = new ArrayList<>();
                for (int i = 0; i < sessionExtras.size(); i++) {
                    SessionExtra sessionExtra = sessionExtras.get(i);
                    // The display name falls back to the user name when the remark is empty. For
                    // example, remark "" with user name "x" gives "x". The group id becomes a
                    // string by concatenation.
                    list.add(new ContactProfile(ClickUtils.isEmpty(sessionExtra.getRemark()) ? sessionExtra.getUserName() : sessionExtra.getRemark(), String.valueOf(sessionExtra.getUserToken()), sessionExtra.getGroupId() + "", false, sessionExtra));
                }
                return list;
            }
        }, new AsyncCallback<List<ContactProfile>>() {
            @Override
            public void onComplete(List<ContactProfile> allContacts, Exception error) {
                fragment.hideProgress();
                if (error != null) {
                    fragment.handleException(error);
                } else {
                    // Tree building runs in the completion callback, after the contacts have been
                    // listed.
                    List<TreeNode<ContactProfile>> nodes = ContactTreeBuilder.buildTree(allContacts);
                    if (resultListener != null) {
                        resultListener.onResult(nodes);
                    }
                }
            }
        });
    }

    public void showEmptyView(boolean visible, String text) {
        // Old children are removed first, so at most one empty view is attached; false only clears
        // them and leaves the container's visibility as it was.
        emptyContainer.removeAllViews();
        if (visible) {
            emptyContainer.setVisibility(View.VISIBLE);
            emptyContainer.addView(createEmptyView(text));
        }
    }

    public void setEmptyVisible(boolean visible) {
        // Always clears the children, but only false changes visibility; true leaves the container
        // as it was.
        emptyContainer.removeAllViews();
        if (!visible) {
            emptyContainer.setVisibility(View.GONE);
        }
    }

    private View createEmptyView(String text) {
        // The keyword is shortened by TextTruncator with limit 12 and suffix "..." before it goes
        // into the search_null string, which is parsed as HTML.
        String limitStr = new TextTruncator(12, "...").truncate(text);
        View emptyView = EmptyViews.createEmptyViewWithTitle(fragment.getContext(), Html.fromHtml(fragment.getContext().getString(R2.ContactsStringIds.search_null, limitStr)));
        // The empty view fills the width and is fixed at 100 dp high.
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(100.0F));
        emptyView.setLayoutParams(param);
        return emptyView;
    }
}
