/*
 * Lists the members of one chat session and routes a tap on a member. initViews reads the session
 * key, the class-chat flag and an optional action class name from the arguments that
 * createArguments builds, sets up the list adapter, then starts loadMembers, which fetches the
 * members in the background and hands them to the adapter. A tap goes to the MemberAction when one
 * was created from the arguments; otherwise it opens a member settings screen chosen by the
 * class-chat flag.
 */
package com.drasavia.ptm.contacts.ui.group.members;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.TagDrawables;
import com.drasavia.android.ptm.base.widget.PTMTagsTextView;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.contacts.R;
import com.drasavia.ptm.contacts.avatar.AvatarTransformation;
import com.drasavia.ptm.contacts.biz.ContactBiz;
import com.drasavia.ptm.contacts.biz.ContactsBiz;
import com.drasavia.ptm.contacts.biz.entities.GroupMember;
import com.drasavia.ptm.contacts.ui.group.GroupMemberSettingFragment;
import com.drasavia.ptm.contacts.ui.info.MemberSettingFragment;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * All members of a group chat or of a class chat. A tap opens the member's settings, or runs the
 * {@link MemberAction} named in the arguments.
 */
public class GroupMembersFragment extends BaseFragment {

    /**
     * What a tap on a member does; created by class name, so it needs a public no-arg constructor.
     */
    public interface MemberAction {
        /**
         * Called with the fragment's own activity, so an implementation can set that activity's
         * result or finish it.
         */
        void onMemberClicked(BaseActivity activity, String sessionKey, GroupMember member);
    }

    /**
     * Set by initViews from the arguments, then read again by the click handler and by the
     * background load.
     */
    private String sessionKey;
    private boolean classChat;
    /**
     * Null when the arguments name no action class; taps then open member settings.
     */
    private MemberAction action;
    /**
     * Created in initViews before loadMembers runs, so the load callback always has an adapter to
     * fill.
     */
    private BaseQuickAdapter<GroupMember, BaseViewHolder> adapter;

    /**
     * The members of a group chat; a tap opens the member's settings.
     */
    public static Bundle createArguments(String sessionKey) {
        return createArguments(sessionKey, false);
    }

    /**
     * classChat true lists the members of a class chat instead of a group chat.
     */
    public static Bundle createArguments(String sessionKey, boolean classChat) {
        Bundle args = new Bundle();
        args.putString("extra_session_key", sessionKey);
        args.putBoolean("extra_class_chat", classChat);
        return args;
    }

    /**
     * The members of a group chat; a tap runs the given {@link MemberAction}.
     */
    public static Bundle createArguments(String sessionKey, Class<?> actionClass) {
        // Always a group chat: classChat is false here. The action is stored by class name so
        // initViews can create it again by reflection.
        Bundle args = createArguments(sessionKey, false);
        args.putString("extra_action_clazz", actionClass.getName());
        return args;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_members;
    }

    @Override
    protected void initViews(View rootView) {
        Bundle args = getArguments();
        // Without arguments there is no session key to load, so the fragment gives up through
        // finishActivity.
        if (args == null) {
            finishActivity();
            return;
        }
        sessionKey = args.getString("extra_session_key");
        // getBoolean gives false when the key is absent, so arguments without the flag mean a
        // group chat.
        classChat = args.getBoolean("extra_class_chat");
        String actionClass = args.getString("extra_action_clazz");
        if (actionClass != null) {
            try {
                // Reflection needs a public no-arg constructor. A missing class, a failing
                // constructor or a class that is not a MemberAction (ClassCastException) all land
                // in the catch below and end the screen.
                action = (MemberAction) Class.forName(actionClass).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                finishActivity();
                return;
            }
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseQuickAdapter<GroupMember, BaseViewHolder>(R.layout.item_group_members) {
            @Override
            protected void convert(BaseViewHolder holder, GroupMember member) {
                // Each row shows the avatar, with the default avatar as placeholder and on error,
                // then the display name with drawables built from the member's tags.
                Glide.with(mContext).load(member.getAvatar())
                        .placeholder(R.mipmap.icon_default_avatar)
                        .error(R.mipmap.icon_default_avatar)
                        .transform(AvatarTransformation.avatarSmall())
                        .into((ImageView) holder.getView(R.id.iv_avatar));
                PTMTagsTextView nameView = holder.getView(R.id.tv_nick_name);
                nameView.setText(member.getDisplayName());
                nameView.setTagsDrawable(TagDrawables.forTags(member.getTags()));
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                // onMemberClicked drops a null item, so a position without data does nothing.
                onMemberClicked(adapter.getItem(position));
            }
        });
        recyclerView.setAdapter(adapter);
        loadMembers();
    }

    private void onMemberClicked(GroupMember member) {
        if (member == null) {
            return;
        }
        // An action from the arguments wins over the class-chat flag; the action variant of
        // createArguments sets classChat false, so the two never come together through these
        // builders.
        if (action != null) {
            action.onMemberClicked(getBaseActivity(), sessionKey, member);
        } else if (classChat) {
            // Class chats open MemberSettingFragment and group chats GroupMemberSettingFragment,
            // both keyed by the session and the member's user token.
            ShellActivity.start(new ShellActivity.Config(getContext())
                    .setFragment(MemberSettingFragment.class)
                    .setArguments(MemberSettingFragment.createArguments(sessionKey, member.getUserToken())));
        } else {
            ShellActivity.start(new ShellActivity.Config(getContext())
                    .setFragment(GroupMemberSettingFragment.class)
                    .setArguments(GroupMemberSettingFragment.buildArgs(sessionKey, member.getUserToken())));
        }
    }

    private void loadMembers() {
        // Progress shows before the background call and hides in the callback on both success and
        // failure.
        showProgress();
        getLoadingHelper().execute(new Callable<List<GroupMember>>() {
            @Override
            public List<GroupMember> call() throws Exception {
                // Class chats read their members through ContactBiz; group chats go through
                // ContactsBiz.syncGroupMembers.
                return classChat ? ContactBiz.create(getContext()).getGroupMembers(sessionKey)
                        : ContactsBiz.getInstance(getContext()).syncGroupMembers(sessionKey);
            }
        }, new AsyncCallback<List<GroupMember>>() {
            @Override
            public void onComplete(List<GroupMember> members, Exception e) {
                hideProgress();
                // On failure the list keeps what it showed before; on success setNewData replaces
                // all rows.
                if (e != null) {
                    handleException(e);
                } else {
                    adapter.setNewData(members);
                }
            }
        });
    }
}
