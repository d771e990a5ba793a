/*
 * Shows a pull-to-refresh, paged list of users returned by fetchShieldUserPage and opens a user's
 * profile on tap. Each page of up to 200 users is parsed from the userList JSON array into
 * UserInfo objects with a pinyin sort key. The page is then merged into maskPersons, resorted with
 * ListItemComparator and given to the adapter through replaceData. The page, maskPersons and
 * isPullRefresh fields are shared by reload, the background callable and showPersons, so reload
 * resets page to 1 before the next fetch reads it.
 */
package com.drasavia.ptm.contacts.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.components.ListStateView;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.TagDrawables;
import com.drasavia.android.ptm.base.recycler.RecyclerItemClickHelper;
import com.drasavia.android.ptm.base.widget.EmptyViews;
import com.drasavia.android.ptm.base.widget.PTMTagsTextView;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.contacts.R2;
import com.drasavia.ptm.contacts.avatar.AvatarTransformation;
import com.drasavia.ptm.contacts.bean.UserInfo;
import com.drasavia.ptm.contacts.biz.ContactBiz2;
import com.drasavia.ptm.contacts.biz.sort.ListItemComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists persons from fetchShieldUserPage, 200 per request. After each page the whole list is resorted
 * with ListItemComparator.
 */
public class MaskPersonListFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    @Override
    protected int getLayoutId() {
        return R2.ContactsLayoutR.fragment_mask_person_list;
    }


    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private MaskPersonAdapter adapter;
    /**
     * Rows accumulated across pages; the adapter receives this list after each page, and a pull
     * refresh replaces it with the fresh page.
     */
    private List<UserInfo> maskPersons = new ArrayList<>();
    /**
     * 1-based page number, read by the callable when it runs and advanced only after a full page
     * of 200.
     */
    private int page;
    /**
     * Set by the swipe listener and consumed by the next successful showPersons, which then
     * replaces the list instead of merging into it.
     */
    private boolean isPullRefresh;

    /**
     * Starts the refresh spinner and the first load. createAdapter binds the adapter to the
     * RecyclerView so that showPersons can get it back through getAdapter().
     */
    @Override
    protected void initViews(View dialog) {
        refreshLayout = dialog.findViewById(R2.ContactsIdR.refresh_layout);
        recyclerView = dialog.findViewById(R2.ContactsIdR.rv_mask_person_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(dialog.getContext()));
        refreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        RecyclerItemClickHelper.addTo(recyclerView).setOnItemClickListener(new RecyclerItemClickHelper.ItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView parent, int position, View v) {
                // The adapter field is null only until createAdapter runs later in initViews.
                if (adapter != null) {
                    UserInfo item = adapter.getItem(position);
                    if (item != null) {
                        openPersonDetail(item);
                    }
                }
            }
        });
        adapter = createAdapter();
        refreshLayout.setRefreshing(true);
        setupRefresh();
        reload();
    }

    @Override
    public void onLoadMoreRequested() {
        loadPersons(true);
    }

    /**
     * Resets paging and the accumulated rows before loading page 1.
     */
    private void reload() {
        page = 1;
        maskPersons.clear();
        loadPersons(false);
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isPullRefresh = true;
                reload();
            }
        });
    }

    /**
     * Attaches the load-more listener right away instead of waiting for a full first page.
     */
    private MaskPersonAdapter createAdapter() {
        MaskPersonAdapter adapter = new MaskPersonAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnLoadMoreListener(this, recyclerView);
        return adapter;
    }

    private void openPersonDetail(UserInfo item) {
        ShellActivity.start(new ShellActivity.Config(getContext())
                .setArguments(UserProfileFragment.newArguments(item.getUserToken()))
                .setFragment(UserProfileFragment.class));

    }

    /**
     * Shows the progress indicator only for page 1; later pages rely on the adapter's load-more
     * footer. next only affects error handling in showPersons.
     */
    private void loadPersons(boolean next) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (page == 1) {
            showProgress();
        }
        getLoadingHelper().execute(new Callable<List<UserInfo>>() {
                                  @Override
                                  public List<UserInfo> call() throws Exception {
                                      List<UserInfo> maskPersons = new ArrayList<>();
                                      maskPersons.clear();
                                      // Asks for 200 users of the current page. A missing userList
                                      // array yields an empty list rather than an error.
                                      JSONObject jsonObject = ContactBiz2.getInstance(context).fetchShieldUserPage(200, page);
                                      JSONArray array = jsonObject.optJSONArray("userList");
                                      if (array != null) {
                                          int count = array.length();
                                          for (int i = 0; i < count; i++) {
                                              JSONObject itemJson = array.getJSONObject(i);
                                              // Missing fields fall back to empty strings and 0
                                              // tags.
                                              UserInfo person = new UserInfo(
                                                      itemJson.optString("userToken", ""),
                                                      itemJson.optString("nick", ""),
                                                      itemJson.optString("avatar", ""),
                                                      itemJson.optInt("userTags", 0));
                                              // The sort key is the nickname converted to pinyin
                                              // with no separator, then upper-cased.
                                              person.setSortKey(com.github.promeg.pinyinhelper.Pinyin.toPinyin(person.getNick(), "").toUpperCase());
                                              maskPersons.add(person);
                                          }
                                      }
                                      return maskPersons;
                                  }
                              }
                , new AsyncCallback<List<UserInfo>>() {
                    @Override
                    public void onResult(List<UserInfo> maskPersonList, Exception error) {
                        hideProgress();
                        // The spinner is stopped here and again in showPersons.
                        refreshLayout.setRefreshing(false);
                        if (error != null) {
                            showPersons(null, error, next);
                        } else {
                            showPersons(maskPersonList, null, next);
                        }
                    }
                }
        );
    }

    /**
     * On error the list is left unchanged, and loadMoreFail is called only when the failing fetch
     * was a load-more. Example: a first page of 200 users moves page to 2 and keeps load-more on;
     * a second page of 35 users gives 235 sorted rows and calls loadMoreEnd.
     */
    private void showPersons(List<UserInfo> maskPersonList, Exception error, boolean loadMore) {
        MaskPersonAdapter adapter = (MaskPersonAdapter) recyclerView.getAdapter();
        if (adapter == null) return;
        refreshLayout.setRefreshing(false);
        if (error != null) {
            handleException(error);
            if (loadMore) {
                adapter.loadMoreFail();
            }
            return;
        }
        // A pull refresh swaps in the fresh page as the whole list, dropping rows from earlier
        // pages.
        if (isPullRefresh) {
            isPullRefresh = false;
            maskPersons.clear();
            maskPersons = maskPersonList;
            Collections.sort(maskPersons, new ListItemComparator());
            adapter.replaceData(maskPersons);
        } else {
            maskPersons.addAll(maskPersonList);
            Collections.sort(maskPersons, new ListItemComparator());
            adapter.replaceData(maskPersons);
        }
        // A page under 200 users, including an empty one, ends load-more and leaves page
        // unchanged.
        if (maskPersonList.size() < 200) {
            adapter.loadMoreEnd();
        } else {
            if (page == 1) {
                adapter.setOnLoadMoreListener(this, recyclerView);
            } else {
                adapter.loadMoreComplete();
            }
            page = page + 1;
        }
        // The empty state depends on the total row count after the merge, not on the size of the
        // last page.
        if (adapter.getItemCount() == 0) {
            ListStateView.showEmpty(recyclerView, EmptyViews.createEmptyViewWithImageAndTitle(recyclerView.getContext(),
                    R2.ContactsMipmapR.icon_empty_error, R2.ContactsStringIds.no_mask_person));
        } else {
            ListStateView.showContent(recyclerView);
        }
    }

    /**
     * Looks up the avatar and nickname views once per holder, so bindItem needs no view lookups.
     */
    private static class MaskPersonVH extends BaseViewHolder {

        ImageView avatarView;
        PTMTagsTextView nickNameView;

        public MaskPersonVH(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R2.ContactsIdR.iv_avatar);
            nickNameView = itemView.findViewById(R2.ContactsIdR.tv_nick_name);
        }
    }

    private static class MaskPersonAdapter extends BaseQuickAdapter<UserInfo, MaskPersonVH> {

        public MaskPersonAdapter() {
            super(R2.ContactsLayoutR.item_mask_user_info);
        }

        /**
         * Unlike the friend-apply rows, all tag bits are passed to TagDrawables here.
         */
        protected void bindItem(MaskPersonVH holder, UserInfo item) {
            Glide.with(mContext).load(item.getAvatar())
                    .placeholder(R2.ContactsMipmapR.icon_default_avatar)
                    .error(R2.ContactsMipmapR.icon_default_avatar)
                    .transform(AvatarTransformation.avatarSmall())
                    .into(holder.avatarView);
            holder.nickNameView.setText(item.getNick());
            holder.nickNameView.setTagsDrawable(
                    TagDrawables.fromTags(item.getUserTags())
            );
        }

        @Override
        protected void convert(MaskPersonVH holder, UserInfo item) {
            bindItem(holder, item);
        }
    }
}
