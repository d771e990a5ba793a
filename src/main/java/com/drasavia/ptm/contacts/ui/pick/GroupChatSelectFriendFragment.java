/*
 * Runs a contact picker for starting or extending a group chat, in which the user checks people in
 * a lazily expanded contact tree or in search results. The user then submits them through a
 * ContactPickAction that is created by reflection from a class name in the arguments. Checking a
 * tree node posts a SelectFriend event on the event bus, and toggling a search result arrives as a
 * FriendSearch event. The main-thread subscriber copies either one into the horizontal "selected"
 * strip and into selectedCount, which drives the title-bar button. Removing someone from the strip
 * clears their flag and pushes it back into the tree through refreshSelection. A session key makes
 * the fragment sync that group's existing members before contacts load, and without one an
 * optional fixed user from the extra arguments is added on submit.
 */
package com.drasavia.ptm.contacts.ui.pick;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.bus.EventBusHelper;
import com.drasavia.android.ptm.base.AppUtils;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.widget.ThrottledClickListener;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.ExtendedRecord;
import com.drasavia.android.ptm.data.model.SessionExtra;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.R;
import com.drasavia.ptm.contacts.adapter.GroupChatContactsTreeAdapter;
import com.drasavia.ptm.contacts.adapter.SearchResultAdapter;
import com.drasavia.ptm.contacts.adapter.SelectContactAdapter;
import com.drasavia.ptm.contacts.bean.ContactProfile;
import com.drasavia.ptm.contacts.biz.ContactBiz2;
import com.drasavia.ptm.contacts.biz.ContactsBiz;
import com.drasavia.ptm.contacts.biz.TreeNode;
import com.drasavia.ptm.contacts.biz.entities.GroupMember;
import com.drasavia.ptm.contacts.common.ContactEvent;
import com.drasavia.ptm.contacts.util.ContactTreeBuilder;
import com.drasavia.ptm.contacts.ui.ContactsSearchBar;
import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class GroupChatSelectFriendFragment extends BaseFragment implements ContactsSearchBar.ContactsSearchBarListener {
    /**
     * Argument key for the group session; when its value is blank, loadMembers skips the member
     * sync.
     */
    private static final String GROUP_SESSION_KEY = "group_session_Key";
    // 指定结果提交处理器的类型
    private static final String EXTRA_SUBMITTER_CLASS = "extra_submitter_clazz";
    /**
     * Caller's bundle, handed unchanged to the submitter on submit; it may also carry
     * "extra_user_token" for a fixed preselected user.
     */
    private static final String EXTRA_ARGUMENTS = "extra_arguments";

    /**
     * Blank when picking for a new chat; non-blank makes loadMembers fetch the group's current
     * members first.
     */
    private String groupSessionKey;
    /**
     * Read from the extra arguments only when groupSessionKey is blank.
     */
    private String userToken;

    private RelativeLayout emptyView;
    private ContactsSearchBar searchBar;
    private RecyclerView selectedView;
    private RecyclerView searchResultsView;
    private RecyclerView contactsView;

    private GroupChatContactsTreeAdapter treeAdapter;
    private SearchResultAdapter searchResultAdapter;
    private SelectContactAdapter selectedAdapter;

    /**
     * Built in initViews from the class name; while it is null the title button does nothing.
     */
    private ContactPickAction submitter;
    private Bundle extraArguments;
    private SearchResultPresenter searchHelper;
    /**
     * Same list instance handed to treeAdapter by the loader callback; refreshSelection later
     * rebinds it to the adapter's own data list.
     */
    private List<TreeNode<ContactProfile>> treeNodes = new ArrayList<>();
    /**
     * Empty, or the single node built from extra_user_token; that node cannot be unpicked and is
     * appended to the submitted list.
     */
    private List<TreeNode<ContactProfile>> preselectedMembers = new ArrayList<>();
    /**
     * Kept so that onDestroy can detach the same stream from the bus.
     */
    private Observable<ContactEvent> busSubscription;

    private ContactListLoader contactsLoader;
    /**
     * Number of nodes in the selected strip, excluding the preselected user; drives the button
     * label and its enabled state.
     */
    private int selectedCount = 0;


    /**
     * Arguments for adding people to an existing group; the submitter is stored by name, so it
     * needs an accessible no-arg constructor for Class.newInstance.
     */
    public static Bundle createArguments(String sessionKey, Class<? extends ContactPickAction> submitterClazz,
        Bundle extraArguments) {
        Bundle args = new Bundle();
        args.putString(GROUP_SESSION_KEY, sessionKey);
        args.putString(EXTRA_SUBMITTER_CLASS, submitterClazz.getName());
        args.putBundle(EXTRA_ARGUMENTS, extraArguments);
        return args;
    }

    /**
     * Arguments without a session key, so no member sync runs and extraArguments may name a
     * preselected user.
     */
    public static Bundle createArguments(Class<? extends ContactPickAction> submitterClazz,
        Bundle extraArguments) {
        Bundle args = new Bundle();
        args.putString(EXTRA_SUBMITTER_CLASS, submitterClazz.getName());
        args.putBundle(EXTRA_ARGUMENTS, extraArguments);
        return args;
    }

    /**
     * No extra bundle, so getBundle returns null and the preselected-user branch in initViews is
     * skipped.
     */
    public static Bundle createArguments(Class<? extends ContactPickAction> submitterClazz) {
        Bundle args = new Bundle();
        args.putString(EXTRA_SUBMITTER_CLASS, submitterClazz.getName());
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribed here and released in onDestroy, so the bus feeds this fragment for its whole
        // lifetime.
        subscribeEvents();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setSelectedCount calls refreshTitleBar again later, so the button label follows the
        // selection.
        refreshTitleBar();
    }

    @Override
    public void onTitleBarUpdated(ViewGroup container, IOSLikeTitleBar mTitleBar) {
        super.onTitleBarUpdated(container, mTitleBar);
        // Label is plain "done" at zero, otherwise the formatted string with the count, e.g. three
        // picks give the completion text with 3.
        TextView actionButton = mTitleBar.addTextButton(container,
            selectedCount == 0 ? getString(R.string.done) : getString(R.string.tv_complete_and_num, selectedCount), new ThrottledClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (selectedAdapter != null) {
                    // Copied so that appending the preselected member leaves the strip's own data
                    // list untouched.
                    List<TreeNode<ContactProfile>> selected = new ArrayList<>(selectedAdapter.getData());
                    if (preselectedMembers.size() > 0) {
                        selected.addAll(preselectedMembers);
                    }
                    FragmentActivity activity = getActivity();
                    if (activity != null && submitter != null) {
                        submitter.submit(selected, extraArguments, activity);
                    }
                }

            }
        });
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) actionButton.getLayoutParams();
        mlp.rightMargin = AppUtils.dp2px(12);
        mlp.leftMargin = AppUtils.dp2px(12);
        mlp.height=AppUtils.dp2px(28);
        mlp.width=ViewGroup.LayoutParams.WRAP_CONTENT;
        actionButton.setSingleLine();
        // Measuring with UNSPECIFIED specs gives the label's natural width; adding 10dp and
        // pinning both min and max width sizes the button to fit the count text.
        if (selectedCount > 0) {
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            actionButton.measure(w, h);
            int tw = actionButton.getMeasuredWidth()+ AppUtils.dp2px(10);
            actionButton.setMaxWidth(tw);
            actionButton.setMinWidth(tw);
        }
        actionButton.setTextSize(14);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setBackgroundResource(R.drawable.textview_right_title);
        // Disabled at zero, so submit cannot fire while the strip is empty.
        if (selectedCount == 0) {
            actionButton.setEnabled(false);
        } else {
            actionButton.setEnabled(true);
        }
    }

    @Override
    protected void initViews(View rootView) {
        // Bails out by finishing the activity, before any view is bound, when the submitter class
        // is missing or cannot be created.
        Bundle arguments = getArguments();
        if (arguments != null) {
            groupSessionKey = arguments.getString(GROUP_SESSION_KEY);
            String submitterClazz = arguments.getString(EXTRA_SUBMITTER_CLASS);
            if (TextUtils.isEmpty(submitterClazz)) {
                finishActivity();
                return;
            }
            try {
                // A class that is absent, has no accessible no-arg constructor or does not
                // implement ContactPickAction throws here and ends in the catch.
                this.submitter = (ContactPickAction) Class.forName(submitterClazz).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                finishActivity();
                return;
            }
            this.extraArguments = arguments.getBundle(EXTRA_ARGUMENTS);
            // The fixed user applies only when opening without a group session.
            if (ClickUtils.isBlank(groupSessionKey) && extraArguments != null) {
                userToken = extraArguments.getString("extra_user_token");
                if (!TextUtils.isEmpty(userToken)) {
                    // 预选的用户，不可取消选择
                    ExtendedRecord user = DaoFactory.getInstance(getContext()).getUserDao()
                                                    .findExtendedRecord(AccountPrefs.getImToken(getContext()), userToken);
                    // Built from the record found for the current account token and the passed
                    // user token.
                    SessionExtra extra = new SessionExtra(user.getOwnerToken(), user.getUserToken(), user.getUserName(), user.getLabel(), user.getAvatar(), user.getTagMask(), 0L);
                    // Name comes from the remark, id and parent id from the string forms of the
                    // user token and group id.
                    ContactProfile profile = new ContactProfile(extra.getRemark(), String.valueOf(extra.getUserToken()),
                        String.valueOf(extra.getGroupId()), false, extra);
                    profile.setEnabled(false);
                    List<ContactProfile> profiles = new ArrayList<>();
                    profiles.add(profile);
                    // Wraps the single profile as tree nodes, so the list holds one entry.
                    preselectedMembers = ContactTreeBuilder.build(profiles);
                }
            }
        }
        // Order matters: bindViews creates treeAdapter and searchHelper, which setupAdapters and
        // setupTreeListener then use.
        bindViews(rootView);
        setupAdapters();
        setupTreeListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_chat_select_friend;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribeEvents();
        preselectedMembers = null;
    }

    @Override
    public void onFocused() {

    }

    @Override
    public void onCancel() {
        // Leaves search mode and shows the tree again; the bus handler also calls it for
        // FriendSearch and MemberExists events.
        contactsView.setVisibility(View.VISIBLE);
        searchResultsView.setVisibility(View.GONE);
        searchBar.mTvCancel.setVisibility(View.GONE);
        searchBar.clearContent();
        searchResultsView.removeAllViews();
        searchHelper.setEmptyVisible(false);
    }

    @Override
    public void onSearch() {
        // Hides the keyboard and runs the search on the current text.
        searchResultsView.setVisibility(View.VISIBLE);
        contactsView.setVisibility(View.GONE);
        searchBar.closeSoftInputMode();
        searchHelper.setEmptyVisible(false);
        searchContacts();
    }

    private void bindViews(View rootView) {
        rootView.findViewById(R.id.ll_searchBar).setVisibility(View.VISIBLE);
        emptyView = rootView.findViewById(R.id.view_empty);
        searchBar = rootView.findViewById(R.id.contacts_search_bar);
        searchBar.setContactsSearchBarListener(this);
        // The selected strip is inside the search bar layout, so it is looked up through searchBar
        // rather than rootView.
        selectedView = searchBar.findViewById(R.id.recycler_view);
        selectedView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        searchResultsView = rootView.findViewById(R.id.recycler_view_search);
        searchResultsView.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));
        contactsView = rootView.findViewById(R.id.recycler_view_contact);
        // With no animator, the frequent notify calls from refreshSelection redraw rows without
        // change animations.
        contactsView.setItemAnimator(null);
        contactsView.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));
        treeAdapter = new GroupChatContactsTreeAdapter(this, R.layout.item_node);
        contactsView.setAdapter(treeAdapter);
        searchHelper = new SearchResultPresenter(this, emptyView);
    }

    private void setupAdapters() {
        searchResultAdapter = new SearchResultAdapter(getContext(), R.layout.item_search);
        searchResultsView.setAdapter(searchResultAdapter);
        selectedView.setVisibility(View.VISIBLE);
        searchBar.setVisibility(View.VISIBLE);
        selectedAdapter = new SelectContactAdapter(getContext(), R.layout.item_friend);
        selectedView.setAdapter(selectedAdapter);
        selectedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicking a chip in the selected strip unpicks that contact.
                TreeNode<ContactProfile> profile = (TreeNode<ContactProfile>) adapter.getItem(position);
                // The preselected member, matched by name, cannot be removed, so the click is
                // ignored.
                if (preselectedMembers.size() > 0 && preselectedMembers.get(0).getProfile().getName().equals(profile.getProfile().getName())) {
                    return;
                }
                profile.getProfile().selected = false;
                // Removes the first strip entry with the same name, then refreshes the positions
                // after it.
                for (Iterator<TreeNode<ContactProfile>> it = selectedAdapter.getData().iterator(); it.hasNext(); ) {
                    TreeNode<ContactProfile> t = it.next();
                    if (profile.getProfile().getName().equals(t.getProfile().getName())) {
                        it.remove();
                        adapter.notifyItemRemoved(position);
                        adapter.notifyItemRangeChanged(position, adapter.getItemCount());
                        break;
                    }
                }
                // Syncs the tree row's flag to the now-false value and hands the remaining strip
                // list to the tree adapter.
                setSelectedCount(selectedCount - 1);
                refreshSelection(profile, selectedAdapter.getData());
                // When results are showing, the matching result row is unchecked too, so both
                // views agree.
                if (searchResultsView.getVisibility() == View.VISIBLE) {
                    for (Iterator<TreeNode<ContactProfile>> it = searchResultAdapter.getData().iterator(); it.hasNext(); ) {
                        TreeNode<ContactProfile> t = it.next();
                        if (profile.getProfile().getName().equals(t.getProfile().getName())) {
                            t.getProfile().selected = false;
                            searchResultAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        });
        contactsLoader = new ContactListLoader(this);
        contactsLoader.setListener(new ContactListLoader.OnContactsLoadedListener() {
            @Override
            public void onContactsLoaded(List<TreeNode<ContactProfile>> nodes) {
                // Clearing and refilling keeps the same list instance that the adapter was given.
                treeNodes.clear();
                treeNodes.addAll(nodes);
                treeAdapter.setNewData(treeNodes);
            }
        });
        // The loader also receives the tree adapter's pick callbacks.
        treeAdapter.setPickListener(contactsLoader);
        loadMembers();
    }

    private void loadMembers() {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        // Marks the fixed user in the tree before any contacts arrive.
        if (preselectedMembers.size() > 0) {
            treeAdapter.setCurrentUserNode(preselectedMembers.get(0));
        }
        // Without a session, contacts load at once; otherwise the group members are synced in the
        // background and contacts load after the sync returns, even when it failed.
        if (ClickUtils.isBlank(groupSessionKey)) {
            contactsLoader.loadContacts(new ArrayList<>());
        } else {
            showProgress();
            getLoadingHelper().execute(new Callable<List<GroupMember>>() {
                @Override
                public List<GroupMember> call() throws Exception {
                    return ContactsBiz.getInstance(context).syncGroupMembers(groupSessionKey);
                }
            }, new AsyncCallback<List<GroupMember>>() {
                @Override
                public void onResult(List<GroupMember> result, Exception exception) {
                    hideProgress();
                    if (exception != null) {
                        handleException(exception);
                    } else {
                        // Only on success does the tree learn who is already in the group; on
                        // failure loading continues without that list.
                        treeAdapter.setExistingMembers(result);
                    }
                    contactsLoader.loadContacts(new ArrayList<>());
                }
            });
        }
    }

    private void setupTreeListener() {
        treeAdapter.setNodeClickListener(new GroupChatContactsTreeAdapter.OnNodeClickListener<ContactProfile>() {

            @Override
            public void onNodeClick(View view, final TreeNode<ContactProfile> node, final int position) {
                // For a node that reports expanded, the icon switches and its children are fetched
                // from the server.
                ImageView ivIcon = view.findViewById(R.id.iv_node_img);
                if (node.isExpanded()) {
                    Glide.with(GroupChatSelectFriendFragment.this).load(R.mipmap.tree_icon_collapse).into(ivIcon);
                    final String clusterId = node.getId();
                    showProgress();
                    getLoadingHelper().execute(new Callable<List<ContactProfile>>() {
                        @Override
                        public List<ContactProfile> call() throws Exception {
                            // The node id must be numeric for Long.parseLong.
                            return ContactBiz2.getInstance(getContext())
                                              .listContacts(AccountPrefs.getImToken(getContext()), Long.parseLong(clusterId));
                        }
                    }, new AsyncCallback<List<ContactProfile>>() {
                        @Override
                        public void onResult(List<ContactProfile> result, Exception exception) {
                            hideProgress();
                            if (exception != null) {
                                handleException(exception);
                            } else {
                                List<TreeNode<ContactProfile>> children = ContactTreeBuilder.build(result);
                                // Fetched children that are already selected, compared by name,
                                // get their selected flag set before insertion, so that they appear
                                // checked.
                                for (int i = 0; i < children.size(); i++) {
                                    for (int j = 0; j < treeAdapter.selectedNodes.size(); j++) {
                                        if (children.get(i).getProfile().getName().equals(treeAdapter.selectedNodes.get(j).getProfile().getName())) {
                                            children.get(i).getProfile().selected = true;
                                        }
                                    }
                                }
                                // Children are inserted relative to the clicked row's position.
                                treeAdapter.insertChildNodes(children, position);
                            }
                        }
                    });
                } else {
                    // The collapse branch only swaps the icon; no children are removed here.
                    Glide.with(GroupChatSelectFriendFragment.this).load(R.mipmap.tree_icon_expand).into(ivIcon);
                }
            }

            @Override
            public void onNodeSelect(View view, TreeNode<ContactProfile> node, int position) {
                // Posts the whole current selection; the SelectFriend branch of the subscriber
                // copies it into the strip and the count.
                EventBusHelper.getInstance().post(new ContactEvent(ContactEvent.ContactEventType.SelectFriend,
                    treeAdapter.getSelectedNodes()));
            }

        });
    }

    private void unsubscribeEvents() {
        if (busSubscription == null) {
            return;
        }
        // Uses the same class-name key as observe in subscribeEvents.
        EventBusHelper.getInstance().unsubscribe(ContactEvent.class.getName(), busSubscription);
    }

    private void subscribeEvents() {
        busSubscription = EventBusHelper.getInstance().observe(ContactEvent.class.getName(), ContactEvent.class);
        // Delivered on the main thread because every branch touches adapters and views.
        busSubscription.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ContactEvent>() {
            @Override
            public void call(final ContactEvent contactEvent) {
                ContactEvent.ContactEventType type = contactEvent.getType();
                if (type == ContactEvent.ContactEventType.SelectFriend) {
                    // SelectFriend carries the full list, so the strip is replaced and the count
                    // set to its size.
                    List<TreeNode<ContactProfile>> nodes = (List<TreeNode<ContactProfile>>) contactEvent.getData();
                    selectedAdapter.setNewData(nodes);
                    setSelectedCount(nodes.size());
                } else if (type == ContactEvent.ContactEventType.FriendSearch) {
                    // FriendSearch carries one node: the search closes first, then the node is
                    // added or removed according to its selected flag.
                    onCancel();
                    List<TreeNode<ContactProfile>> nodes = selectedAdapter.getData();
                    TreeNode<ContactProfile> node = (TreeNode<ContactProfile>) contactEvent.getData();
                    if (node.getProfile().selected) {
                        nodes.add(node);
                    } else {
                        // Removal here uses list equality, not the name matching used elsewhere.
                        nodes.remove(node);
                    }
                    selectedAdapter.setNewData(nodes);
                    setSelectedCount(nodes.size());
                    refreshSelection(node, nodes);
                } else if (type == ContactEvent.ContactEventType.MemberExists) {
                    // MemberExists only leaves search mode.
                    onCancel();
                }
            }
        });
    }


    private void searchContacts() {
        // The key is captured when the search starts, so the result callback highlights and
        // reports that same text.
        final String key = searchBar.mEditSearch.getText().toString();
        searchHelper.search(key);
        searchHelper.setResultListener(new SearchResultPresenter.SearchResultListener() {
            @Override
            public void onResult(List<TreeNode<ContactProfile>> nodes) {
                List<TreeNode<ContactProfile>> selected = selectedAdapter.getData();
                // Results whose names are already in the strip come back checked.
                if (selected.size() > 0) {
                    for (int i = 0; i < nodes.size(); i++) {
                        for (int j = 0; j < selected.size(); j++) {
                            if (nodes.get(i).getProfile().getName().equals(selected.get(j).getProfile().getName())) {
                                nodes.get(i).getProfile().selected = true;
                            }
                        }
                    }
                }
                // Passes existing members and the fixed user so the result rows can show them.
                searchResultAdapter.setExistingMembers(treeAdapter.getExistingMembers());
                if (preselectedMembers.size() > 0) {
                    searchResultAdapter.setCurrentNode(preselectedMembers.get(0));
                }
                searchResultAdapter.setKeyword(key);
                searchResultAdapter.setNewData(nodes);
                // With no hits, the empty view is shown with the searched key.
                if (nodes.size() == 0) {
                    searchHelper.showEmptyView(true, key);
                }
            }
        });
    }

    /**
     * Every count change rebuilds the title button.
     */
    private void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
        refreshTitleBar();
    }

    /**
     * Copies the node's selected flag onto the first tree row with the same name; when nothing
     * matches, pos stays 0 and row 0 is notified. The full dataset refresh follows anyway.
     */
    public void refreshSelection(TreeNode<ContactProfile> node, List<TreeNode<ContactProfile>> nodes) {
        treeNodes = treeAdapter.getData();
        int pos = 0;
        for (int i = 0; i < treeNodes.size(); i++) {
            if (treeNodes.get(i).getProfile().getName().equals(node.getProfile().getName())) {
                treeNodes.get(i).getProfile().selected = node.getProfile().selected;
                pos = i;
                break;
            }
        }
        treeAdapter.notifyItemChanged(pos);
        treeAdapter.notifyDataSetChanged();
        treeAdapter.setClickedNode(node);
        // The tree adapter now shares the given list, which is the strip's own data when called
        // from this file.
        treeAdapter.selectedNodes = nodes;
    }

}
