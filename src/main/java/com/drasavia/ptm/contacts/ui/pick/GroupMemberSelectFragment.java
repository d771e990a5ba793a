/*
 * Lets the user pick members of a group session, shows the picks in a horizontal strip, and on
 * confirm uploads one speaking-not-allowed rule per picked member. Loading runs in two background
 * steps. Members returned by fetchGroupMembers are gathered first. The syncGroupMembers results
 * are then built into sorted items, and any member also in the first list gets state 2, so taps on
 * it are ignored. Full-list taps edit selectedMembers, which feeds the strip adapter. Strip taps
 * and search events edit the strip's list and mirror the change into allMembers through
 * syncMemberSelection. Every count change goes through setSelectedCount.
 */
package com.drasavia.ptm.contacts.ui.pick;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.components.TextTruncator;
import com.drasavia.android.net.BiConsumer;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Predicate;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.recycler.RecyclerItemClickHelper;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.base.PreferenceHelper;
import com.drasavia.android.ptm.base.widget.EmptyViews;
import com.drasavia.android.ptm.base.widget.ThrottledClickListener;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.contacts.R2;
import com.drasavia.ptm.contacts.adapter.GroupMemberAdapter;
import com.drasavia.ptm.contacts.adapter.SearchMembersResultAdapter;
import com.drasavia.ptm.contacts.avatar.AvatarTransformation;
import com.drasavia.ptm.contacts.bean.ContactRule;
import com.drasavia.ptm.contacts.bean.IndexedContact;
import com.drasavia.ptm.contacts.biz.ContactBiz2;
import com.drasavia.ptm.contacts.biz.ContactsBiz;
import com.drasavia.ptm.contacts.biz.entities.GroupMember;
import com.drasavia.ptm.contacts.biz.index.ListItem;
import com.drasavia.ptm.contacts.biz.sort.ListItemComparator;
import com.drasavia.ptm.contacts.common.ContactEvent;
import com.drasavia.ptm.contacts.ui.ContactsSearchBar;
import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupMemberSelectFragment extends BaseFragment implements ContactsSearchBar.ContactsSearchBarListener {

    private RecyclerView selectedRecyclerView;
    private RecyclerView membersRecyclerView;
    private GroupMemberAdapter membersAdapter;
    private BaseQuickAdapter selectedAdapter;
    private BaseQuickAdapter searchResultAdapter;
    /**
     * Full sorted member list; it stays null until loadSelectableMembers succeeds, and both search
     * filtering and syncMemberSelection read it.
     */
    private List<IndexedContact> allMembers;
    /**
     * Backing list for taps in the full list; the click handler caps it at 40 entries and passes
     * it to the strip adapter with setNewData.
     */
    private List<IndexedContact> selectedMembers = new ArrayList<>();
    private RelativeLayout emptyView;
    private ContactsSearchBar searchBar;
    private RecyclerView searchRecyclerView;

    /**
     * Count shown on the done button; at zero the button shows the plain done text and is
     * disabled.
     */
    private int selectedCount = 0;

    private String sessionKey;
    private final Comparator<ListItem> memberComparator = new ListItemComparator();

    /**
     * Stores the session key under the same key that initViews reads back.
     */
    public static Bundle createArguments(String sessionKey){
        Bundle bundle = new Bundle();
        bundle.putString("extra_session_key",sessionKey);
        return bundle;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requests the title bar at start, when selectedCount is still 0.
        refreshTitleBar();
    }

    @Override
    public void onTitleBarUpdated(ViewGroup bar,IOSLikeTitleBar titleBar) {
        super.onTitleBarUpdated(bar,titleBar);

        // The label is the plain done text at zero and the count-bearing complete text otherwise.
        // The click handler turns each contact in the strip's list into a rule for this session's
        // key and uploads them all in one call.
        TextView doneBtnView = titleBar.addTextButton(bar,selectedCount == 0 ? getString(R2.ContactsStringIds.done) : getString(R2.ContactsStringIds.tv_complete_and_num, selectedCount), new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (selectedAdapter != null){
                    List<IndexedContact> members = selectedAdapter.getData();
                    List<ContactRule> rules = new ArrayList<>();
                    for (int i = 0, size = members.size(); i < size;i++){
                        IndexedContact contact = members.get(i);
                        ContactRule rule = new ContactRule();
                        rule.setMemberId(contact.member.getMemberId());
                        rule.setSessionKey(sessionKey);
                        rule.setRuleType("SPEAKING_NOT_ALLOWED");
                        rule.setRuleValue("Y");
                        rules.add(rule);
                    }

                    saveSelectedMembers(rules);
                }
            }
        });

        // The button is sized in dp: 12dp side margins, 28dp tall, and a width that wraps its
        // text.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) doneBtnView.getLayoutParams();
        params.rightMargin = DensityUtils.dp2px(12);
        params.leftMargin = params.rightMargin;
        params.height = DensityUtils.dp2px(28);
        params.width = RecyclerView.LayoutParams.WRAP_CONTENT;
        doneBtnView.setSingleLine();
        // With a count in the label, the text is measured unconstrained and the width is pinned to
        // that size plus 10dp, so the single line is not cut off; a label measuring 60dp wide gets
        // a fixed 70dp width.
        if (selectedCount > 0){
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            doneBtnView.measure(widthSpec, widthSpec);
            int width = doneBtnView.getMeasuredWidth() + DensityUtils.dp2px(10);
            doneBtnView.setMaxWidth(width);
            doneBtnView.setMinWidth(width);
        }

        doneBtnView.setTextSize(14f);
        doneBtnView.setTextColor(Color.WHITE);
        doneBtnView.setBackgroundResource(R2.ContactsMipmapR.textview_right_title);
        // With nothing picked there is nothing to save, so the button is disabled.
        if (selectedCount == 0){
            doneBtnView.setEnabled(false);
        } else {
            doneBtnView.setEnabled(true);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the bus stops delivering ContactEvents
        // and drops its reference to this fragment once it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R2.ContactsLayoutR.fragment_group_member_select;
    }

    @Override
    protected void initViews(View rootView) {
        // sessionKey has to be read before initViews6, since that call starts loadMembers, which
        // passes the key to both loading steps.
        if (getArguments() != null){
            sessionKey = getArguments().getString("extra_session_key");
        }
        initViews6(rootView);
        // Runs after initViews6 because it needs searchRecyclerView, which that call looks up.
        setupSearchAdapter();
    }

    /**
     * 处理好友选择事件：成员已存在、模糊搜索的选择事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSyncContactEvent(ContactEvent contactEvent){
        // A member-exists event shows a toast for a group owner and otherwise just closes the
        // search. A friend-search event closes the search, then adds or removes the contact in the
        // strip's list based on its checked flag, refreshes the count and mirrors the flag into
        // the full list.
        ContactEvent.ContactEventType eventType = contactEvent.getType();
        if (eventType == ContactEvent.ContactEventType.MemberExists){
            IndexedContact contact = (IndexedContact) contactEvent.getData();
            if(contact.member.isGroupOwner()){
                showToast(R2.ContactsStringIds.hint_group_owner_no_checked);

            } else {
                onCancel();
            }
        }else if (eventType == ContactEvent.ContactEventType.FriendSearch){
            onCancel();
            List<IndexedContact> selectedContacts = selectedAdapter.getData();
            IndexedContact contact = (IndexedContact) contactEvent.getData();
            if (contact.checked){
                selectedContacts.add(contact);
            } else {
                selectedContacts.remove(contact);
            }
            selectedAdapter.setNewData(selectedContacts);
            setSelectedCount(selectedContacts.size());

            syncMemberSelection(contact,selectedContacts);
        }
    }

    @Override
    public void onCancel() {
        // Stores an empty last keyword, then shows the full list again, hides the result list and
        // the cancel button, clears the input and removes any no-results view.
        PreferenceHelper.getInstance(getContext()).putString("key_last_key_word","");
        membersRecyclerView.setVisibility(View.VISIBLE);
        searchRecyclerView.setVisibility(View.GONE);
        searchBar.mTvCancel.setVisibility(View.GONE);
        searchBar.clearContent();
        showEmptyView(false);
    }

    @Override
    public void onSearch() {
        // Swaps to the result list and hides the keyboard before filtering; applySearchFilter puts
        // the empty view back only if nothing matches.
        searchRecyclerView.setVisibility(View.VISIBLE);
        membersRecyclerView.setVisibility(View.GONE);
        searchBar.closeSoftInputMode();
        showEmptyView(false);
        applySearchFilter();
    }

    @Override
    public void onFocused() {

    }
    /**
     * Wires the three lists (the full member list, the search result list and the horizontal strip
     * of picked members), then starts loading.
     */
    private void initViews6(View rootView){
        membersRecyclerView = (RecyclerView) rootView.findViewById(R2.ContactsIdR.recycler_view_members);
        // A grid with span count 1 lays items out as a single vertical column.
        membersRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));
        // A zero change duration makes notifyItemChanged redraw the tapped row at once instead of
        // cross-fading it.
        membersRecyclerView.getItemAnimator().setChangeDuration(0);
        membersAdapter = new GroupMemberAdapter(getContext());
        membersRecyclerView.setAdapter(membersAdapter);
        RecyclerItemClickHelper.attach(membersRecyclerView).setOnItemClickListener(new RecyclerItemClickHelper.ItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView,int position, View view) {
                IndexedContact contact = (IndexedContact) membersAdapter.getItem(position);
                // 群主和状态为2（已在群内）的成员不可选
                if (contact != null && !contact.member.isGroupOwner() && contact.member.getState() != 2){
                    // Removal is checked before the limit. With 40 picked, a tap still deselects a
                    // picked member, while a tap on an unpicked one shows the limit toast and
                    // returns with nothing changed.
                    if (selectedMembers.contains(contact)){
                        selectedMembers.remove(contact);
                        contact.checked = false;
                    } else {
                        if (selectedMembers.size() >= 40){
                            showToast(getString(R2.ContactsStringIds.error_select_number_top_limit));
                            return;
                        }
                        contact.checked = true;
                        selectedMembers.add(contact);
                    }
                    // After either branch, the row is redrawn and the strip and count are
                    // refreshed.
                    membersAdapter.setSelectedPosition(position);
                    membersAdapter.notifyItemChanged(position);
                    selectedAdapter.setNewData(selectedMembers);
                    setSelectedCount(selectedMembers.size());
                }
            }
        });

        searchRecyclerView = (RecyclerView) rootView.findViewById(R2.ContactsIdR.recycler_view_search);
        searchRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));
        searchBar = (ContactsSearchBar) rootView.findViewById(R2.ContactsIdR.contacts_search_bar);
        searchBar.setContactsSearchBarListener(this);

        // Horizontal strip showing the picked members, filled from selectedMembers.
        selectedRecyclerView = (RecyclerView) rootView.findViewById(R2.ContactsIdR.recycler_view);
        selectedRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        selectedAdapter = createSelectedAdapter();
        selectedRecyclerView.setAdapter(selectedAdapter);
        selectedAdapter.setNewData(selectedMembers);
        selectedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Removes the first entry in the strip's list whose memberId matches the tapped
                // one. It then notifies the removal and a range change, so later items rebind and
                // the new first item gets the zero left margin from bindFriendItem.
                IndexedContact contact = (IndexedContact) adapter.getItem(position);
                contact.checked = false;
                List<IndexedContact> selectedContacts = selectedAdapter.getData();
                Iterator<IndexedContact> iterator = selectedContacts.iterator();
                while (iterator.hasNext()){
                    IndexedContact other = iterator.next();
                    if (contact.member.getMemberId().equals(other.member.getMemberId())){
                        iterator.remove();
                        adapter.notifyItemRemoved(position);
                        adapter.notifyItemRangeChanged(position,adapter.getItemCount());
                        break;
                    }
                }
                // The count is lowered by one rather than read from the list; the contact's
                // cleared checked flag is then copied into the full list.
                setSelectedCount(selectedCount-1);

                syncMemberSelection(contact,selectedAdapter.getData());
            }
        });

        emptyView = (RelativeLayout) rootView.findViewById(R2.ContactsIdR.view_empty);

        // Loading starts only after all views and adapters exist, since its callbacks write into
        // membersAdapter.
        loadMembers();
    }

    private void setupSearchAdapter(){
        searchResultAdapter = new SearchMembersResultAdapter(getContext(), R2.ContactsLayoutR.item_search);
        searchRecyclerView.setAdapter(searchResultAdapter);
    }

    private void loadMembers(){
        // First step: fetches the existing members for the session. An error is reported but does
        // not stop the chain, and a null result becomes an empty list. The second step therefore
        // still runs and then marks no member as existing.
        showProgress();
        Callable<List<GroupMember>> callable = new Callable<List<GroupMember>>() {
            @Override
            public List<GroupMember> call() throws Exception {
                return ContactsBiz.getInstance(getActivity()).fetchGroupMembers(sessionKey);
            }
        };
        AsyncCallback<List<GroupMember>> callback = new AsyncCallback<List<GroupMember>>() {
            @Override
            public void onResult(List<GroupMember> members, Exception e) {
                hideProgress();
                if (e != null){
                    handleException(e);
                }
                if (members == null){
                    members = new ArrayList<>();
                }
                loadSelectableMembers(members);
            }
        };
        getLoadingHelper().execute(callable,callback);
    }

    private void loadSelectableMembers(List<GroupMember> alreadyExists){
        final Context context = getContext();
        // A null context means the fragment is no longer attached, so the second step is skipped.
        if (context == null){
            return;
        }
        showProgress();
        Callable<List<IndexedContact>> callable = new Callable<List<IndexedContact>>() {
            @Override
            public List<IndexedContact> call() throws Exception {

                // Every synced member whose memberId also appears in the first-step list gets
                // state 2, which the list click handler treats as not selectable. Each pair is
                // compared, so the cost grows with the product of both list sizes.
                List<GroupMember> members = ContactsBiz.getInstance(context).syncGroupMembers(sessionKey);
                for (GroupMember member : members){
                    for (GroupMember oldMember : alreadyExists){
                        if (member.getMemberId().equals(oldMember.getMemberId())){
                            member.setState(2);
                        }
                    }
                }
                return buildMemberItems(context,members);
            }
        };
        AsyncCallback<List<IndexedContact>> callback = new AsyncCallback<List<IndexedContact>>() {
            @Override
            public void onResult(List<IndexedContact> result, Exception e) {
                hideProgress();
                if (e != null){
                    handleException(e);
                }else {
                    // allMembers is replaced only on success with a non-null result; on error it
                    // keeps its previous content.
                    if (result != null){
                        allMembers = result;
                        updateMemberList(allMembers);
                    }
                }
            }
        };
        getLoadingHelper().execute(callable,callback);
    }

    public void updateMemberList(List<IndexedContact> members){
        membersAdapter.setItems(members);
    }

    /**
     * Accumulator for the fold in buildMemberItems; it keeps owners and other members apart so
     * each group can be sorted separately.
     */
    private static class MemberPartition{
        final List<IndexedContact> owners = new ArrayList<>();
        final List<IndexedContact> others = new ArrayList<>();
    }

    /**
     * Each member becomes an IndexedContact carrying its display name converted to pinyin with no
     * separator, and owners also get the not-selectable label string. Both groups are sorted with
     * memberComparator and joined owners first: inserting others at 0 and then owners at 0 turns
     * owners [A] and others [B, C] into [A, B, C].
     */
    private List<IndexedContact> buildMemberItems(final Context context,List<GroupMember> members) throws Exception{
        MemberPartition result = CollectionUtils.fold(new MemberPartition(), members, new BiConsumer<MemberPartition, GroupMember>() {
            @Override
            public void accept(MemberPartition memberPartition, GroupMember m) throws Exception {
                if (m.isGroupOwner()){
                    memberPartition.owners.add(new IndexedContact(m,com.github.promeg.pinyinhelper.Pinyin.toPinyin(m.getDisplayName(),"")
                            ,context.getString(R2.ContactsStringIds.group_owner_no_checked)));
                } else {
                    memberPartition.others.add(new IndexedContact(m, com.github.promeg.pinyinhelper.Pinyin.toPinyin(m.getDisplayName(), "")));
                }
            }
        });

        Collections.sort(result.owners, memberComparator);
        Collections.sort(result.others, memberComparator);

        List<IndexedContact> compositeResult = new ArrayList<>();
        compositeResult.addAll(0, result.others);
        compositeResult.addAll(0, result.owners);

        return compositeResult;
    }

    private void applySearchFilter(){
        final String keyword = searchBar.mEditSearch.getText().toString();
        final int highlightColor = getResources().getColor(com.drasavia.ptm.contacts.R2.ContactsColorR.color_FF6214);

        // The keyword is matched against name remark, then nickname, then remark, and the first
        // field containing it wins. Nickname and remark matches carry a prefix string, while name
        // remark matches carry an empty one. An empty keyword is found at index 0 of any non-null
        // field, so every member with such a field matches.
        List<IndexedContact> result = CollectionUtils.filter(allMembers, new Predicate<IndexedContact>() {
            @Override
            public boolean test(IndexedContact contact) {
                String nameRemark = contact.member.getNameRemark();
                String nickname = contact.member.getNickname();
                String remark = contact.member.getRemark();
                int index;
                // holder is cleared up front so a contact that no longer matches keeps no
                // highlight from an earlier search.
                contact.holder = null;
                if(nameRemark!=null && (index = nameRemark.indexOf(keyword)) != -1){
                    contact.holder = buildHighlightedItem(highlightColor, nameRemark, keyword,"", index);
                    return true;
                }

                if(nickname!=null &&  (index = nickname.indexOf(keyword)) != -1){
                    contact.holder = buildHighlightedItem(highlightColor, nickname, keyword, getString(R2.ContactsStringIds.prefix_name_in_group), index);
                    return true;
                }

                if(remark!=null && (index = remark.indexOf(keyword)) != -1){
                    contact.holder = buildHighlightedItem(highlightColor, remark, keyword, getString(R2.ContactsStringIds.prefix_name), index);
                    return true;
                }

                return false;
            }
        });

        // Results whose memberId is in the strip's list are flagged checked so the result list
        // shows them as picked; this loop only sets flags.
        List<IndexedContact> alreadySelected = selectedAdapter.getData();
        if(alreadySelected.size()>0){
            for(int i = 0,sizeFrom = result.size(); i < sizeFrom;i++){
                for(int j = 0 ,sizeTo = alreadySelected.size();j < sizeTo;j++){
                    if(result.get(i).member.getMemberId().equals(alreadySelected.get(j).member.getMemberId())){
                        result.get(i).checked = true;
                    }
                }
            }
        }

        searchResultAdapter.setNewData(result);

        // No matches brings up the no-results view; a non-empty result leaves it hidden, as
        // onSearch set it.
        if(result.size() == 0){
            showEmptyView(true);
        }
    }

    /**
     * Uploads the rules in a background call. On success the host finishes with RESULT_OK; on
     * failure the error is reported and the screen stays open.
     */
    private void saveSelectedMembers(List<ContactRule> rules){
        showProgress();
        getLoadingHelper().execute(() -> {
            ContactBiz2.getInstance(getContext()).uploadRules(rules);
            return null;

        }, new AsyncCallback<Void>() {
            @Override
            public void onResult(Void aBoolean, Exception e) {
                hideProgress();
                if (e != null) {
                    handleException(e);
                } else {
                    finishWithResultCode(Activity.RESULT_OK);
                }
            }
        });
    }

    /**
     * Colors the keyword's range within the text: with text "Alexander", keyword "xan" and index
     * 3, characters 3 to 6 get the color. The inclusive-exclusive flag lets text inserted at the
     * start of the range take the color, while text inserted at its end does not.
     */
    private GroupMemberAdapter.SearchMatch buildHighlightedItem(int highlightColor, String text, String keyword, String defaultPlaceholder, int groupIndex){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text).setSpan(new ForegroundColorSpan(highlightColor),
                groupIndex, groupIndex + keyword.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return new GroupMemberAdapter.SearchMatch(text,defaultPlaceholder, builder);
    }

    /**
     * The only place the count changes, so the title bar is refreshed every time the count is set.
     */
    private void setSelectedCount(int count){
        selectedCount = count;
        refreshTitleBar();
    }

    /**
     * 同步全部成员列表中对应成员的选中状态
     */
    public void syncMemberSelection(IndexedContact changedMember,List<IndexedContact> alreadySelected){
        int size = allMembers.size();
        int changedIndex = 0;
        for (int i = 0;i< size; i++){
            if (allMembers.get(i).member.getMemberId().equals(changedMember.member.getMemberId())){
                allMembers.get(i).checked = changedMember.checked;
                changedIndex = i;
                break;
            }
        }
        membersAdapter.notifyItemChanged(changedIndex);
        membersAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter for the strip: each picked contact shows only its avatar, loaded with Glide into the
     * item_friend layout, with the default avatar as placeholder and on error.
     */
    private BaseQuickAdapter<IndexedContact,BaseViewHolder> createSelectedAdapter(){
        return new BaseQuickAdapter<IndexedContact, BaseViewHolder>(R2.ContactsLayoutR.item_friend) {
            @Override
            protected void convert(BaseViewHolder holder, IndexedContact contact) {
                bindFriendItem(holder,contact);
            }

            protected void bindFriendItem(BaseViewHolder holder, IndexedContact item){
                int position = holder.getLayoutPosition();

                ImageView ivAvatar = holder.getView(R2.ContactsIdR.iv_avatar);

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ivAvatar.getLayoutParams();

                // The first item sits flush at the start, and every later one is spaced 8dp from
                // the previous item.
                if(position == 0){
                    params.leftMargin = 0;
                }else{
                    params.leftMargin = DensityUtils.dp2px(8);
                }

                Glide.with(mContext)
                        .load(item.member.getAvatar())
                        .placeholder(R2.ContactsMipmapR.icon_default_avatar)
                        .error(R2.ContactsMipmapR.icon_default_avatar)
                        .transform(AvatarTransformation.avatarSmall())
                        .into(ivAvatar);
            }
        };
    }

    private void showEmptyView(boolean flag){
        // Old children are removed first so repeated calls never stack more than one empty view.
        emptyView.removeAllViews();

        if(flag){
            emptyView.setVisibility(View.VISIBLE);
            emptyView.addView(createEmptyView());
        }else{
            emptyView.setVisibility(View.GONE);
        }

    }

    private View createEmptyView(){
        // The keyword is shortened with TextTruncator(12, "...") before being formatted into the
        // search-null HTML string; the view gets full width and a fixed 100dp height.
        String searchText = searchBar.mEditSearch.getText().toString();
        searchText = new TextTruncator(12, "...").truncate(searchText);
        View rootView = EmptyViews.createEmptyViewWithTitle(getActivity(), Html.fromHtml(getString(R2.ContactsStringIds.search_null, searchText)));
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(100));
        rootView.setLayoutParams(lp);
        return rootView;
    }

}
