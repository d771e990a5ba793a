/*
 * Shows a lazily expanded contact tree and, on search, a flat result list, and turns a tap on a
 * contact into a ContactSelectedEvent posted on the default EventBus. Tree children are fetched by
 * node id when a node is expanded and inserted under it. Searches go through
 * SearchResultPresenter, whose results fill searchAdapter and whose empty container shows when
 * nothing matches. A contact whose entry has no user name is first resolved with
 * fetchContactDetail, and the event then carries a SessionExtra built from that detail. The
 * searchKeyword field is shared between search and the row binder, which highlights it.
 * setSearchMode has to be called before the view is created, since bindViews reads it.
 */
package com.drasavia.ptm.contacts.ui.pick;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.TagDrawables;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.base.widget.PTMTagsTextView;
import com.drasavia.android.ptm.data.model.SessionExtra;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.R2;
import com.drasavia.ptm.contacts.adapter.CardContactsTreeAdapter;
import com.drasavia.ptm.contacts.bean.ContactDetail;
import com.drasavia.ptm.contacts.bean.ContactProfile;
import com.drasavia.ptm.contacts.biz.ContactBiz2;
import com.drasavia.ptm.contacts.biz.TreeNode;
import com.drasavia.ptm.contacts.biz.event.ContactSelectedEvent;
import com.drasavia.ptm.contacts.ui.ContactsSearchBar;
import com.drasavia.ptm.contacts.util.ContactTreeBuilder;
import com.drasavia.ptm.contacts.common.KeywordHighlighter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class GroupChatSelectFriendFragment2 extends BaseFragment implements ContactsSearchBar.ContactsSearchBarListener {

    private ContactsSearchBar searchBar;
    private RecyclerView contactsRecycler;
    private RecyclerView searchRecycler;
    private BaseQuickAdapter searchAdapter;
    private CardContactsTreeAdapter treeAdapter;
    /**
     * Despite its name, this loader fills the tree's own contact list and also serves as the tree
     * adapter's pick listener.
     */
    private ContactListLoader searchPresenter;
    private RelativeLayout emptyView;
    //搜索结果
    private SearchResultPresenter searchResultPresenter;

    /**
     * Last submitted keyword; bindNode highlights it, so it has to be set before the matching
     * results are bound.
     */
    private String searchKeyword;
    /**
     * Read only in bindViews, so it decides the search bar's visibility only if it is set before
     * the view is built.
     */
    private boolean isSearchMode;
    /**
     * Holds the loaded tree nodes handed to treeAdapter; it is cleared and refilled so the adapter
     * keeps getting this same list instance.
     */
    private List<TreeNode<ContactProfile>> selectedItems = new ArrayList<>();

    public static GroupChatSelectFriendFragment2 newInstance() {
        return new GroupChatSelectFriendFragment2();
    }

    @Override
    protected int getLayoutId() {
        return R2.ContactsLayoutR.fragment_group_chat_select_friend;
    }

    @Override
    protected void initViews(View v) {
        // bindViews must run first: it creates treeAdapter and searchResultPresenter, which both
        // init methods use.
        bindViews(v);
        initSearchAdapter();
        initTreeAdapter();
    }

    @Override
    public void onCancel() {
        // Restores the tree list, empties the search list and hides the empty state, so the next
        // search starts from a blank result.
        contactsRecycler.setVisibility(View.VISIBLE);
        searchRecycler.setVisibility(View.GONE);
        searchRecycler.removeAllViews();
        searchBar.mTvCancel.setVisibility(View.GONE);
        searchBar.clearContent();

        if (searchAdapter != null) {
            searchAdapter.setNewData(new ArrayList<>());
        }
        searchResultPresenter.setEmptyVisible(false);
    }

    @Override
    public void onFocused() {
    }

    @Override
    public void onSearch() {
        searchRecycler.setVisibility(View.VISIBLE);
        contactsRecycler.setVisibility(View.GONE);
        // The keyboard is closed before the search starts with the search field's current text.
        searchBar.closeSoftInputMode();
        searchResultPresenter.setEmptyVisible(false);
        search(searchBar.mEditSearch.getText().toString());
    }

    public void setSearchMode(boolean isSearchMode) {
        this.isSearchMode = isSearchMode;
    }

    private void bindViews(View v) {
        // The search bar row shows only in search mode.
        if (isSearchMode) {
            v.findViewById(R2.ContactsIdR.ll_searchBar).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R2.ContactsIdR.ll_searchBar).setVisibility(View.GONE);
        }

        searchBar = (ContactsSearchBar) v.findViewById(R2.ContactsIdR.contacts_search_bar);
        searchBar.setContactsSearchBarListener(this);
        emptyView = (RelativeLayout) v.findViewById(R2.ContactsIdR.view_empty);
        searchRecycler = (RecyclerView) v.findViewById(R2.ContactsIdR.recycler_view_search);
        searchRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));
        contactsRecycler = (RecyclerView) v.findViewById(R2.ContactsIdR.recycler_view_contact);
        contactsRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));
        // A zero change duration makes item change updates, such as a node's icon after expanding,
        // appear without the change animation.
        contactsRecycler.getItemAnimator().setChangeDuration(0L);

        treeAdapter = new CardContactsTreeAdapter(this, R2.ContactsLayoutR.item_node);
        contactsRecycler.setAdapter(treeAdapter);

        // The presenter uses this fragment for progress, errors and context, and fills emptyView
        // for the no-result state.
        searchResultPresenter = new SearchResultPresenter(this, emptyView);
    }

    private void initSearchAdapter() {
        searchAdapter = createSearchAdapter();
        searchRecycler.setAdapter(searchAdapter);

        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Search rows hold tree nodes, so the row's contact comes from the node's
                // ContactProfile.
                TreeNode<ContactProfile> contactProfile = (TreeNode<ContactProfile>) adapter.getData().get(position);
                SessionExtra sessionExtra = contactProfile.getData().getContact();
                // Entries without a user name are first resolved through fetchContactDetail, then
                // posted. The rest are posted straight from the search data.
                if (ClickUtils.isEmpty(sessionExtra.getUserName())) {
                    openContact(sessionExtra.getUserToken());
                } else {
                    EventBus.getDefault().post(new ContactSelectedEvent(sessionExtra));
                }
            }
        });

        searchPresenter = new ContactListLoader(this);
        searchPresenter.setListener(new ContactListLoader.OnContactsLoadedListener() {
            @Override
            public void onContactsLoaded(List<TreeNode<ContactProfile>> nodes) {
                // Clearing and refilling keeps selectedItems the same list object across reloads.
                selectedItems.clear();
                selectedItems.addAll(nodes);
                treeAdapter.setNewData(selectedItems);
            }
        });
        // Tree picks are reported to the same loader that fills the tree; loading then starts with
        // an empty list as its argument.
        treeAdapter.setPickListener(searchPresenter);
        searchPresenter.loadContacts(new ArrayList<>());
    }

    private void initTreeAdapter() {
        treeAdapter.setNodeClickListener(new CardContactsTreeAdapter.CardNodeClickListener<ContactProfile>() {
            @Override
            public void onNodeClick(View v, TreeNode<ContactProfile> treeNode, int addPosition) {
                // The icon follows the state the node reports at click time: expanded shows the
                // collapse icon and starts a child load, otherwise only the expand icon is shown
                // and nothing is fetched.
                ImageView iv = (ImageView) v.findViewById(R2.ContactsIdR.iv_node_img);
                if (treeNode.isExpanded()) {
                    Glide.with(GroupChatSelectFriendFragment2.this).load(R2.ContactsDrawableR.tree_icon_collapse).into(iv);
                    // Node id and insert position are copied into finals for the background call
                    // and its callback; the id must parse as a long.
                    final String nodeId = treeNode.getNodeId();
                    final int position = addPosition;
                    showProgress();
                    getLoadingHelper().execute(new Callable<List<ContactProfile>>() {
                        @Override
                        public List<ContactProfile> call() throws Exception {
                            // Lists the node's contacts using the current IM token and the node id
                            // parsed as a long.
                            return ContactBiz2.getInstance(getContext()).listContacts(AccountPrefs.getImToken(getContext()), Long.parseLong(nodeId));
                        }
                    }, new AsyncCallback<List<ContactProfile>>() {
                        @Override
                        public void onComplete(List<ContactProfile> nodes, Exception error) {
                            hideProgress();
                            if (error != null) {
                                handleException(error);
                            } else {
                                // The fetched contacts are built into tree nodes and inserted at
                                // the position captured when the node was clicked.
                                treeAdapter.insertChildren(ContactTreeBuilder.buildTree(nodes), position);
                            }
                        }
                    });
                } else {
                    Glide.with(GroupChatSelectFriendFragment2.this).load(R2.ContactsDrawableR.tree_icon_expand).into(iv);
                }
            }

            @Override
            public void onSpecialNodeClick(View v, TreeNode<ContactProfile> treeNode, int addPosition) {
                // Leaf contacts follow the same rule as search results: no user name means a
                // detail lookup before the event is posted.
                SessionExtra sessionExtra = treeNode.getData().getContact();
                if (ClickUtils.isEmpty(sessionExtra.getUserName())) {
                    openContact(sessionExtra.getUserToken());
                } else {
                    EventBus.getDefault().post(new ContactSelectedEvent(sessionExtra));
                }
            }
        });
    }

    private void search(String keyword) {
        searchRecycler.setVisibility(View.VISIBLE);
        contactsRecycler.setVisibility(View.GONE);
        searchResultPresenter.setEmptyVisible(false);
        // Stored before the request so that bindNode highlights this keyword in the rows it gets
        // back.
        searchKeyword = keyword;
        searchResultPresenter.search(keyword);
        // Each search sets a fresh listener on the shared presenter, replacing the previous one.
        searchResultPresenter.setResultListener(new SearchResultPresenter.SearchResultListener() {
            @Override
            public void onResult(List<TreeNode<ContactProfile>> nodes) {
                searchAdapter.setNewData(nodes);
                // Zero results show the empty view with the keyword in its message; a non-empty
                // result leaves the container as search cleared it.
                if (nodes.size() == 0) {
                    searchResultPresenter.showEmptyView(true, searchKeyword);
                }
            }
        });
    }

    private BaseQuickAdapter<TreeNode<ContactProfile>, BaseViewHolder> createSearchAdapter() {
        return new BaseQuickAdapter<TreeNode<ContactProfile>, BaseViewHolder>(R2.ContactsLayoutR.item_search) {
            @Override
            protected void convert(BaseViewHolder helper, TreeNode<ContactProfile> item) {
                bindNode(helper, item);
            }

            protected void bindNode(BaseViewHolder helper, TreeNode<ContactProfile> treeNode) {
                int position = helper.getLayoutPosition();
                ImageView ivMemberAvatar = helper.getView(R2.ContactsIdR.iv_member_avatar);
                View rbCheckState = helper.getView(R2.ContactsIdR.rb_check_state);
                // Search rows never show a check state but always show the right arrow.
                rbCheckState.setVisibility(View.GONE);
                helper.setVisible(R2.ContactsIdR.iv_right, true);
                PTMTagsTextView tvMemberName = helper.getView(R2.ContactsIdR.tv_member_name);
                TextView tvHighlight = (TextView) helper.getView(R2.ContactsIdR.tv_highlight);
                // The remark is the main name and the user name is the nickname shown on the
                // second line.
                String name = treeNode.getData().getContact().getRemark();
                String nameTemp = treeNode.getData().getContact().getUserName();
                // Remark match only: the remark is highlighted on the name line and the nickname
                // line is filled but hidden. For example, remark "Anna", user name "Bob" and
                // keyword "Ann" show only "Anna" with "Ann" highlighted.
                if (!ClickUtils.isEmpty(name) && name.indexOf(searchKeyword) != -1) {
                    tvHighlight.setVisibility(View.GONE);
                    tvMemberName.setText(KeywordHighlighter.highlight(mContext, name, searchKeyword));
                    tvHighlight.setText(KeywordHighlighter.highlight(mContext, mContext.getString(R2.ContactsStringIds.text_nick_name, nameTemp), searchKeyword));
                }
                // Checked second, so when both contain the keyword this branch decides. The
                // nickname line is then shown, or the user name takes the name line when the name
                // is empty.
                if (!ClickUtils.isEmpty(nameTemp) && nameTemp.indexOf(searchKeyword) != -1) {
                    // For example, remark "Bob", user name "Anna" and keyword "Ann" put "Bob" on
                    // the name line and show the nickname line with "Ann" highlighted.
                    if (!ClickUtils.isEmpty(name)) {
                        tvHighlight.setVisibility(View.VISIBLE);
                        tvMemberName.setText(KeywordHighlighter.highlight(mContext, name, searchKeyword));
                        tvHighlight.setText(KeywordHighlighter.highlight(mContext, mContext.getString(R2.ContactsStringIds.text_nick_name, nameTemp), searchKeyword));
                    } else {
                        tvHighlight.setVisibility(View.GONE);
                        tvMemberName.setText(KeywordHighlighter.highlight(mContext, nameTemp, searchKeyword));
                    }
                }
                // Tag icons come from the contact's tag mask.
                tvMemberName.setTagsDrawable(TagDrawables.getDrawables(treeNode.getData().getContact().getTagMask()));
                // The default avatar covers both loading and failure; the image is center-cropped
                // before its 4 dp corners are rounded, so the rounding applies to the cropped
                // frame.
                Glide.with(mContext).load(treeNode.getData().getContact().getAvatar()).placeholder(R2.ContactsMipmapR.icon_default_avatar).error(R2.ContactsMipmapR.icon_default_avatar).transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(DensityUtils.dpToPx(4.0F))).into(ivMemberAvatar);
            }
        };
    }

    private void openContact(final String userToken) {
        // Progress stays up until the detail fetch completes, whether it succeeds or not.
        showProgress();
        getLoadingHelper().execute(new Callable<ContactDetail>() {
            @Override
            public ContactDetail call() throws Exception {
                return ContactBiz2.getInstance(getContext()).fetchContactDetail(userToken);
            }
        }, new AsyncCallback<ContactDetail>() {
            @Override
            public void onComplete(ContactDetail contactDetail, Exception error) {
                hideProgress();
                if (error != null) {
                    handleException(error);
                } else {
                    // The event's SessionExtra combines the current IM token with the fetched
                    // detail's token, name, remark name, avatar, tags and update time.
                    SessionExtra sessionExtra = new SessionExtra(AccountPrefs.getImToken(getContext()), contactDetail.getUserToken(), contactDetail.getName(), contactDetail.getRemarkName(), contactDetail.getAvatar(), contactDetail.getUserTags(), contactDetail.getUpdateTime());
                    EventBus.getDefault().post(new ContactSelectedEvent(sessionExtra));
                }
            }
        });
    }
}
