/*
 * Lists the members that ContactsBiz.fetchGroupMembers returns for a group and, when the arguments
 * mark the viewer as owner, lets them relieve a member's speaking restriction or open a member
 * selector. initViews reads the arguments, sets up the recycler with an adapter and an empty view,
 * and calls loadMembers. That fetches the list, replaces display names with remark names from
 * matching local sessions, and hands the list to the adapter. Relieving calls
 * ContactBiz2.setSpeakingNotAllowed with false and removes the row on success. A RESULT_OK from
 * the selector reloads the whole list.
 */
package com.drasavia.ptm.contacts.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.Transformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.ptm.base.AppUtils.ClickUtils;
import com.drasavia.android.ptm.base.AppUtils.DensityUtils;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.TagDrawables;
import com.drasavia.android.ptm.base.widget.PTMTagsTextView;
import com.drasavia.android.ptm.base.widget.ThrottledClickListener;
import com.drasavia.android.ptm.base.widget.ActionSheet;
import com.drasavia.android.ptm.base.widget.EmptyViews;
import com.drasavia.android.ptm.data.model.Session;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.R2;
import com.drasavia.ptm.contacts.biz.ContactBiz2;
import com.drasavia.ptm.contacts.biz.ContactsBiz;
import com.drasavia.ptm.contacts.biz.entities.GroupMember;
import com.drasavia.ptm.contacts.ui.pick.GroupMemberSelectFragment;
import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SilencedMembersFragment extends BaseFragment {

    private static final String EXTRA_GROUP_SESSION_KEY = "extra_group_session_Key";
    /**
     * This key string is the same one used by the other group fragments.
     */
    private static final String EXTRA_IS_OWNER          = "extra_is_owner";

    private String                             groupSession;
    private boolean                            isOwner;
    private RecyclerView                       membersRecycler;
    /**
     * tv_desc serves as a header, shown only while the list has at least one member.
     */
    private TextView                           membersList;
    private BaseQuickAdapter<GroupMember, BaseViewHolder> adapter;

    public static Bundle buildArgs(String groupSession, boolean isOwner){
        Bundle args = new Bundle();
        args.putString(EXTRA_GROUP_SESSION_KEY, groupSession);
        args.putBoolean(EXTRA_IS_OWNER, isOwner);
        return args;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data){
        // 100 is the request code passed to startForResult in onTitleBarUpdated, so the two
        // values must stay equal. Any other result is ignored and the list is not reloaded.
        if(requestCode == 100 && resultCode == Activity.RESULT_OK){
            loadMembers();
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshTitleBar();
    }

    @Override
    public void onTitleBarUpdated(final ViewGroup group, IOSLikeTitleBar titleBar) {
        // Non-owners get no add button. isOwner stays false until initViews reads the arguments.
        if (!isOwner){
            return;
        }
        titleBar.addIconButton(group,R2.ContactsDrawableR.icon_add_member, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selector receives only the group session, and the launch uses the same
                // request code 100 that handleActivityResult checks.
                Bundle args = GroupMemberSelectFragment.createArguments(groupSession);
                Context context = group.getContext();
                ShellActivity.startForResult(100, new ShellActivity.Config(context).setTitleRes(R2.ContactsStringIds.title_select_silence_members).setFragment(GroupMemberSelectFragment.class)
                        .setArguments(args));
            }
        });
    }

    @Override
    protected int getLayoutId(){
        return R2.ContactsLayoutR.fragment_forbidden_members;
    }

    @Override
    protected void initViews(View rootView){
        // Without arguments, groupSession stays null and the viewer is treated as a non-owner.
        if (getArguments() != null){
            groupSession = getArguments().getString(EXTRA_GROUP_SESSION_KEY);
            isOwner = getArguments().getBoolean(EXTRA_IS_OWNER);
        }
        membersList = rootView.findViewById(R2.ContactsIdR.tv_desc);
        membersRecycler = rootView.findViewById(R2.ContactsIdR.recycler_view);
        membersRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        adapter = createAdapter();
        // The adapter shows this view in place of rows whenever its data is empty.
        adapter.setEmptyView(createEmptyView());
        membersRecycler.setAdapter(adapter);
        loadMembers();
    }

    private void loadMembers(){
        showProgress();
        getLoadingHelper().execute(new Callable<List<GroupMember>>() {
            @Override
            public List<GroupMember> call() throws Exception {
                return fetchMembers();
            }

            public List<GroupMember> fetchMembers() throws Exception {
                ContactsBiz contactsBiz = ContactsBiz.getInstance(getActivity());
                return contactsBiz.fetchGroupMembers(groupSession);
            }
        }, new AsyncCallback<List<GroupMember>>() {
            @Override
            public void onResult(List<GroupMember> list, Exception e) {
                hideProgress();
                if (e != null) {
                    handleException(e);
                } else {
                    // A null result is treated as an empty list, which hides the header and still
                    // clears the adapter below.
                    if (list == null) {
                        list = new ArrayList();
                    }
                    if (list.size() == 0){
                        membersList.setVisibility(View.GONE);
                    }else {
                        membersList.setVisibility(View.VISIBLE);
                        // Gathering the tokens lets the local sessions for all members be queried
                        // in one call.
                        List<String> listTokens = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++){
                            listTokens.add(list.get(i).getUserToken());
                        }
                        // The viewer's own IM token from AccountPrefs is the owner that the
                        // session records are queried for.
                        String selfToken = AccountPrefs.getImToken(getContext());
                        List<Session> frendList = ContactsBiz.getInstance(getActivity()).queryMembersByTokens(selfToken, groupSession, listTokens);
                        // Prefer the remark name of a matching session, falling back to the member's own name
                        if (frendList.size() > 0){
                            // For each member, every session with the same target token sets the
                            // display name, so the last match wins. For example, a remark "Ann"
                            // gives "Ann", while an empty remark falls back to the member's
                            // nickname. Members with no match keep their existing display name.
                            for (int i = 0; i < list.size(); i++){
                                for (int j = 0; j < frendList.size(); j++){
                                    if (list.get(i).getUserToken().equals(frendList.get(j).getTargetUserToken())){
                                        String nickName = frendList.get(j).getRemarkName();
                                        if (ClickUtils.isEmpty(nickName)){
                                            nickName = list.get(i).getNickName();
                                        }
                                        list.get(i).setDisplayName(nickName);
                                    }
                                }
                            }
                        }
                    }
                    // New data is set even when empty, so the empty view replaces any rows left
                    // from an earlier load.
                    adapter.setNewData(list);
                }
            }
        });
    }


    private BaseQuickAdapter<GroupMember, BaseViewHolder> createAdapter(){
        BaseQuickAdapter<GroupMember, BaseViewHolder> adapter = new BaseQuickAdapter<GroupMember, BaseViewHolder>(R2.ContactsLayoutR.item_forbidden_members) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, GroupMember groupMember) {
                bindItem(baseViewHolder, groupMember);
            }

            protected void bindItem(BaseViewHolder helper, final GroupMember member) {
                // The position captured here is carried through the dialog into removeMember. This
                // is why removeMember rebinds the rows after the removed one.
                final int position = helper.getLayoutPosition();
                final ImageView avatarView = helper.getView(R2.ContactsIdR.iv_member_avatar);
                // The avatar is center-cropped and then given 4 dp rounded corners, with the
                // default avatar used as both placeholder and error image.
                com.bumptech.glide.Glide.with(mContext)
                        .load(member.getAvatar())
                        .placeholder(R2.ContactsMipmapR.icon_default_avatar)
                        .error(R2.ContactsMipmapR.icon_default_avatar)
                        .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(4f)))
                        .into(avatarView);

                PTMTagsTextView nameView = helper.getView(R2.ContactsIdR.tv_member_name);
                nameView.setText(member.getDisplayName());
                nameView.setTagsDrawable(TagDrawables.getTagsDrawable(member.getTags()));

                TextView forbiddenView = helper.getView(R2.ContactsIdR.tv_relieve);
                // The listener is attached even for non-owners, but their relieve label is hidden
                // below, so it cannot be tapped.
                forbiddenView.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        showRelieveDialog(member.getUserToken(), position);
                    }
                });

                if (!isOwner){
                    forbiddenView.setVisibility(View.GONE);
                }
            }
        };
        return adapter;
    }

    /**
     * Removes the row from the adapter's backing list. It then rebinds every following row so each
     * one captures its new position. For example, removing position 1 of 3 shifts the old row 2 to
     * position 1, and its relieve click then targets 1. The header is hidden once the list is
     * empty.
     */
    public void removeMember(int position){
        adapter.getData().remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position, adapter.getItemCount());
        if (adapter.getData().size() == 0){
            membersList.setVisibility(View.GONE);
        }else {
            membersList.setVisibility(View.VISIBLE);
        }
    }

    private View createEmptyView() {
        View emptyView = EmptyViews.createEmptyViewWithImageAndTitle(getActivity(), R2.ContactsMipmapR.icon_empty_error, R2.ContactsStringIds.no_forbidden_members);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(-1,-1));
        return emptyView;
    }

    /**
     * Sends the given forbidden flag for one member. On success the row at position is removed,
     * and on failure the list is left unchanged.
     */
    private void updateForbidden(final boolean forbidden, final String speakToken, final int position){
        showProgress();
        getLoadingHelper().execute(new Callable<Void>() {
            public Void updateRemote() throws Exception {
                ContactBiz2 contactBiz2 = ContactBiz2.getInstance(getContext());
                contactBiz2.setSpeakingNotAllowed(forbidden, groupSession, speakToken);
                return null;
            }

            @Override
            public Void call() throws Exception {
                return updateRemote();
            }
        }, new AsyncCallback<Void>() {
            @Override
            public void onResult(Void aVoid, Exception e) {
                hideProgress();
                if (e != null) {
                    handleException(e);
                } else {
                    removeMember(position);
                }
            }
        });
    }

    private void showRelieveDialog(final String token, final int position){
        // The sheet holds a cancel button, an explanatory note and a single action with id 1.
        ActionSheet actionSheet = new ActionSheet(getActivity(), R2.ContactsStyleR.pop_dialog_anim);
        actionSheet.setCancelButton(getString(R2.ContactsStringIds.cancel));
        actionSheet.addNoteAction(getString(R2.ContactsStringIds.relieve_forbidden_desc));
        String actionName = getString(R2.ContactsStringIds.relieve_forbidden_members);
        SpannableStringBuilder builder = new SpannableStringBuilder(actionName);
        // The color span covers the whole label, from index 0 to its length.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF2723")), 0, actionName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionSheet.addAction(1, builder);
        actionSheet.setListener(new ActionSheet.Listener() {
            @Override
            public void onAction(ActionSheet sheet, int actionId) {
                // Only action 1 relieves the member, and cancelling does nothing.
                if (actionId == 1) {
                    updateForbidden(false, token, position);
                }
            }

            @Override
            public void onCancel(ActionSheet sheet) {

            }
        });
        actionSheet.show();
    }

}
