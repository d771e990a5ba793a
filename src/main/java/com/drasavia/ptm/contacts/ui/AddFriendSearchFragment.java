/*
 * Search screen that finds users by keyword and pages through the results. A keyword comes either
 * from the keyboard's search action or from the fragment arguments. startSearch resets paging and
 * creates a fresh adapter. searchUsers loads pages of 15 off the main thread through
 * ContactBiz2.fetchFriends. showResults appends each page and advances the page counter, and it
 * drops results that belong to an adapter a newer search has replaced. Tapping a row opens that
 * user's profile inside ShellActivity.
 */
package com.drasavia.ptm.contacts.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Mapper;
import com.drasavia.android.ptm.base.AppUtils.DensityUtils;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.RecyclerSupport.RecyclerItemClickHelper;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.TagDrawables;
import com.drasavia.android.ptm.base.widget.PTMTagsTextView;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.components.ui.statusbar.KeyboardHelper;
import com.drasavia.ptm.contacts.R2;
import com.drasavia.ptm.contacts.avatar.AvatarTransformation;
import com.drasavia.ptm.contacts.biz.ContactBiz2;
import com.drasavia.ptm.contacts.biz.FriendItem;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * 添加好友搜索页面
 */
public class AddFriendSearchFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener{

    private EditText searchInput;
    private RecyclerView resultList;
    private SearchResultAdapter resultAdapter;
    private String keyword;
    /**
     * One-based number of the next page to request. startSearch resets it to 1 and showResults
     * increments it after each delivered page.
     */
    private int page = 1;

    /**
     * When false, a first page holding exactly one user opens that profile at once.
     */
    private boolean noJumpOnSingleResult;

    public static Bundle createArguments(String keyword){
        Bundle args = new Bundle();
        args.putString("extra_keyword", keyword);
        // Fragments built through this helper therefore never auto-open a single result. Without
        // the extra, getBoolean yields false and the jump is enabled.
        args.putBoolean("extra_no_jump_on_single_result", true);
        return args;
    }

    @Override
    protected int getLayoutId() {
        return R2.ContactsLayoutR.fragment_add_friend_search;
    }

    @Override
    protected void initViews(View parentView) {
        Bundle args = getArguments();
        // An empty bundle makes the reads below return their defaults, false and null.
        if (args == null)
            args = new Bundle();

        noJumpOnSingleResult = args.getBoolean("extra_no_jump_on_single_result");

        searchInput = parentView.findViewById(R2.ContactsIdR.edt_search);
        resultList = parentView.findViewById(R2.ContactsIdR.recycler_view);

        parentView.findViewById(R2.ContactsIdR.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only hides the keyboard here and leaves the results and keyword as they
                // are.
                DensityUtils.hideKeyboard(v);
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes only the search action, and any other editor action
                // falls through to default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    keyword = v.getText().toString().trim();
                    startSearch();
                    return true;
                }
                return false;
            }
        });

        resultList.setLayoutManager(new LinearLayoutManager(parentView.getContext()));

        RecyclerItemClickHelper.attach(resultList).setOnItemClickListener(new RecyclerItemClickHelper.ItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The adapter is still null until the first search has run.
                if (resultAdapter == null)
                    return;
                SearchResultItem item = resultAdapter.getItem(position);
                if (item != null)
                    onTap(item);
            }
        });

        // Runs last because it writes into searchInput, which must be bound first.
        applyArguments(args);
    }

    private void applyArguments(Bundle args){
        String text = args.getString("extra_keyword");
        if (text == null || text.isEmpty())
            return;
        searchInput.setText(text);
        // Defers the search to the view's message queue, so it starts after initViews has
        // returned.
        searchInput.post(new Runnable() {
            @Override
            public void run() {
                keyword = text;
                startSearch();
            }
        });

    }


    private SearchResultAdapter createAdapter(){
        SearchResultAdapter adapter = new SearchResultAdapter();
        // Binding and registering this fragment makes scrolling to the list end call
        // onLoadMoreRequested.
        adapter.bindToRecyclerView(resultList);
        adapter.setOnLoadMoreListener(this, resultList);
        return adapter;
    }

    @Override
    public void onLoadMoreRequested() {
        // The adapter is read into a local so the request and its callback use the same instance.
        final SearchResultAdapter adapter = resultAdapter;
        if (adapter != null)
            searchUsers(keyword, adapter);
    }

    private void searchUsers(final String keyword, final SearchResultAdapter adapter){
        final Context context = getContext();
        if (context == null)
            return;

        // Only the first page shows the progress overlay.
        if(page == 1)
            showProgress();

        getLoadingHelper().execute(new Callable<List<SearchResultItem>>() {
            @Override
            public List<SearchResultItem> call() throws Exception {
                return loadUsers();
            }

            List<SearchResultItem> loadUsers() throws Exception{
                ContactBiz2 biz = ContactBiz2.getInstance(context);
                // Page size 15 must match the threshold in showResults. page is read when the task
                // runs, not when it is queued.
                return toSearchItems(biz.fetchFriends(keyword, 15, page));
            }

        }, new AsyncCallback<List<SearchResultItem>>() {
            @Override
            public void onResult(List<SearchResultItem> result, Exception ex) {
                // hideProgress is called for every page, even when showProgress was skipped.
                hideProgress();
                if (ex != null) {
                    handleException(ex);
                    // On error, load-more is marked failed instead of showing results.
                    adapter.loadMoreFail();
                } else
                    showResults(result, adapter);
            }

        });

        KeyboardHelper.hideKeyboard(searchInput);
    }

    private void startSearch(){
        // A null or empty keyword does nothing, so the previous results stay on screen.
        if (!TextUtils.isEmpty(keyword)) {
            page = 1;
            // A new adapter per search makes showResults ignore late replies from the earlier
            // search.
            resultAdapter = createAdapter();
            searchUsers(keyword, resultAdapter);
        }
    }

    private void showResults(List<SearchResultItem> result, SearchResultAdapter adapter) {
        // This is a stale reply from a search that a newer one has replaced.
        if (adapter != resultAdapter)
            return;
        if (result == null) {
            adapter.loadMoreFail();
            return;
        }
        if (result.isEmpty())
            adapter.setEmptyView(R2.ContactsLayoutR.layout_user_search_empty);

        // The profile opens only on the first page, with exactly one result, and when jumping is
        // allowed. The list is still filled below.
        if(page == 1 && result.size() == 1 && !noJumpOnSingleResult)
             onTap(result.get(0));
        // A short page means there are no more results. For example, 7 rows disables load-more,
        // while a final page of exactly 15 leads to one more request that returns empty.
        if(result.size() < 15)//可以根据返回的数据数量设置是否加载所有数据
            adapter.setEnableLoadMore(false);
        adapter.addData(result);
        adapter.loadMoreComplete();
        // The counter advances even after an empty page.
        page++;
    }

    private void onTap(SearchResultItem item){
        // Opens UserProfileFragment for the tapped user's token.
        ShellActivity.start(new ShellActivity.Config(getContext()).setArguments(UserProfileFragment.newArguments(item.userId)).setFragment(UserProfileFragment.class));
    }

    private List<SearchResultItem> toSearchItems(List<FriendItem> from){
        return CollectionUtils.map(from, new Mapper<FriendItem, SearchResultItem>() {
            @Override
            public SearchResultItem map(FriendItem v) {
                return toItem(v);
            }

            public SearchResultItem toItem(FriendItem from){
                // The user-tags value is stored as status and later picks the tag drawable.
                return new SearchResultItem(from.getUserToken(),from.getNick(), from.getAvatar(), from.getUserTags());
            }
        });
    }

    /**
     * Immutable row model built from a FriendItem.
     */
    private static class SearchResultItem{
        final String userId;
        final String nickName;
        final String avatarUrl;
        final int status;

        public SearchResultItem(String userId, String nickName, String avatarUrl, int status) {
            this.userId = userId;
            this.nickName = nickName;
            this.avatarUrl = avatarUrl;
            this.status = status;
        }
    }


    /**
     * Binds result rows to item_user_search_result using SearchResultVH.
     */
    private static class SearchResultAdapter extends BaseQuickAdapter<SearchResultItem, SearchResultVH> {

        public SearchResultAdapter() {
            super(R2.ContactsLayoutR.item_user_search_result);
        }

        @Override
        protected void convert(SearchResultVH helper, SearchResultItem item) {
            fillItem(helper, item);
        }

        protected void fillItem(SearchResultVH vh, SearchResultItem item){
            // The same default avatar is used as placeholder and error image, so a missing or
            // failed URL still shows an avatar.
            Glide.with(mContext).load(item.avatarUrl)
                    .placeholder(R2.ContactsMipmapR.icon_default_avatar)
                    .error(R2.ContactsMipmapR.icon_default_avatar)
                    .transform(AvatarTransformation.avatarSmall())
                    .into(vh.avatarView);

            vh.nickNameView.setText(item.nickName);

            // Tag icons beside the nickname are chosen by TagDrawables from the status value.
            vh.nickNameView.setTagsDrawable(TagDrawables.forStatus(item.status));
        }

    }

    /**
     * Looks up the avatar and nickname views once per row view.
     */
    private static class SearchResultVH extends BaseViewHolder {

        ImageView avatarView;
        PTMTagsTextView nickNameView;

        public SearchResultVH(View itemView) {
            super(itemView);
            this.avatarView = itemView.findViewById(R2.ContactsIdR.iv_avatar);
            this.nickNameView = itemView.findViewById(R2.ContactsIdR.tv_nick_name);
        }
    }

}
