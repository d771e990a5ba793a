/*
 * Shows a group chat's settings screen: a non-scrolling row of up to six member avatars with an
 * invite button, then the name, QR code, muted members, announcement, own nickname, pin and
 * do-not-disturb switches, chat search, clearing history and leaving the group. initViews hides
 * the root view, binds views and listeners, then starts two background loads: loadGroupInfo syncs
 * members and fetches the GroupDetail that showGroupDetail renders before revealing the root, and
 * loadGroupSettings builds the two switches from the stored conversation rules. Screens opened for
 * a result use request codes 100 to 104, and their results return through handleActivityResult.
 * EventBus events keep the avatar row in step with remark and member-setting changes made on other
 * screens.
 */
package com.drasavia.ptm.contacts.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.im.ClearSessionEvent;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.base.widget.ActionSheet;
import com.drasavia.android.ptm.base.widget.SettingItemWidget;
import com.drasavia.android.ptm.base.widget.SwitchButton;
import com.drasavia.android.ptm.base.widget.ThrottledClickListener;
import com.drasavia.android.ptm.base.widget.ViewHelper;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.ConversationRecord;
import com.drasavia.android.ptm.data.model.Session;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.R;
import com.drasavia.ptm.contacts.bean.GroupDetail;
import com.drasavia.ptm.contacts.bean.GroupMemberInfo;
import com.drasavia.ptm.contacts.bean.MuteSetting;
import com.drasavia.ptm.contacts.biz.ContactBiz2;
import com.drasavia.ptm.contacts.biz.ContactsBiz;
import com.drasavia.ptm.contacts.biz.event.MemberSettingEvent;
import com.drasavia.ptm.contacts.biz.event.RemarkChangedEvent;
import com.drasavia.ptm.contacts.service.ChatGroupMembersSync;
import com.drasavia.ptm.contacts.ui.FieldEditorFragment;
import com.drasavia.ptm.contacts.ui.group.members.EditGroupMemberAction;
import com.drasavia.ptm.contacts.ui.group.members.GroupMembersFragment;
import com.drasavia.ptm.contacts.ui.input.ChatNameInput;
import com.drasavia.ptm.contacts.ui.input.SessionNameInput;
import com.drasavia.ptm.contacts.ui.pick.GroupChatSelectFriendFragment;
import com.drasavia.ptm.contacts.ui.pick.GroupMemberSelectHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群聊天的详情页面
 */
public class GroupProfileFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Horizontal list of member avatars; its layout manager refuses horizontal scrolling, so only
     * what fits on one screen width is shown.
     */
    private RecyclerView recyclerView;

    /**
     * Holds at most six GroupMemberInfo items, because showGroupDetail trims the list first; the
     * event handlers and the nickname result search only these items.
     */
    public BaseQuickAdapter memberAdapter;

    /**
     * Invite button shown as the adapter footer; showGroupDetail removes it again for groups of
     * 500 or more members.
     */
    private View inviteFooterView;

    public ImageView inviteImage;

    /**
     * Gap in pixels between neighbouring avatars, computed once in initViews; the first avatar
     * uses a fixed 12 dp left margin instead.
     */
    public int memberItemSpacing;

    public SettingItemWidget membersItem;                    // 群成员

    public SettingItemWidget nameItem;                       // 群名称

    public SettingItemWidget qrCodeItem;                     // 群二维码

    public SettingItemWidget silenceItem;                    // 禁言
    private TextView announcementText;
    private SettingItemWidget boardItem;
    private SettingItemWidget toppingItem;
    private SettingItemWidget noNotificationItem;
    public SettingItemWidget nickItem;

    public SettingItemWidget searchChatItem;

    private TextView clearChatText;

    public TextView exitGroupText;

    public ViewHelper headerWidget;

    private LinearLayout announcementLayout;

    private View rootView;

    /**
     * Created only once loadGroupSettings succeeds, so it stays null until then; saveTopping
     * checks for null before reverting it.
     */
    private SwitchButton toppingSwitch;

    private SwitchButton noNotificationSwitch;

    /**
     * Read from the arguments in initViews; its peerId is the group id passed to every load, save
     * and screen launch here.
     */
    public SessionDescription session;

    /**
     * Null until the first loadGroupInfo completes; onClick, updateAnnouncement and the nickname
     * result read it without a null check, so they depend on that load having finished.
     */
    public GroupDetail groupInfo;

    /**
     * Pin and do-not-disturb state from loadGroupSettings, read only by the two switch factory
     * methods.
     */
    public MuteSetting groupSetting;

    /**
     * 当前用户是否在群管理列表中
     */
    public boolean isMember;

    /**
     * Set in showGroupDetail, so it is null if the group detail never loaded; it keys the local
     * member query, the message deletion and the event posted on teardown.
     */
    public String currentUserId;

    /**
     * The bundle key written here must match the one initViews reads back with getParcelable.
     */
    public static Bundle newArguments(SessionDescription session) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_group_session_Key", session);
        return bundle;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 is the group-name editor; the new name is shown directly, without reloading the
        // group.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            String groupName = SessionNameInput.getNewName(data);
            nameItem.setText(groupName);
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {//更新群昵称成功
            // Code 101 is the nickname editor. An empty result shows the "not set" label but still
            // stores the empty value on groupInfo and on the current user's avatar item.
            String newName = ChatNameInput.getNewName(data);
            String name = getString(R.string.not_setup);
            if (!ClickUtils.isEmpty(newName)) {
                name = newName;
            }
            nickItem.setText(name);
            groupInfo.setMyNickname(newName);
            List<GroupMemberInfo> memberList = memberAdapter.getData();
            // Stops at the first item whose token equals currentUserId, then redraws only that
            // row; if the current user is not among the six shown, only the label changes.
            for (int i = 0, size = memberList.size(); i < size; i++) {
                GroupMemberInfo member = memberList.get(i);
                if (member.getUserToken().equals(currentUserId)) {
                    member.setNickInGroup(newName);
                    memberAdapter.notifyItemChanged(i);
                    break;
                }
            }
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            // Code 102 is the announcement editor; updateAnnouncement stores the new text on
            // groupInfo and switches between the label and the full text.
            updateAnnouncement(EditGroupAnnouncementFragment.getResultValue(data));
        } else if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            // Code 103 returns from choosing a new owner in showOwnerQuitDialog; this screen
            // closes with result 100, the same code quitGroup uses after leaving.
            finishWithResultCode(100);
        }else if (requestCode==104&&resultCode==Activity.RESULT_OK) {
            // Code 104 returns from the invite picker; a full reload refreshes the member count,
            // the avatars and the footer.
            loadGroupInfo();
        }
        // Always returns false, whichever request code matched.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_profile;
    }

    @Override
    protected void initViews(View rootView) {
        if (getArguments() != null) {
            this.session = getArguments().getParcelable("extra_group_session_Key");
        }
        this.rootView = rootView;
        // Kept hidden until showGroupDetail has data to show, so the empty layout never appears.
        rootView.setVisibility(View.GONE);
        Context context = getContext();
        // Spreads six avatars across the screen: width minus two edge margins and six avatar
        // widths, split over the five gaps. For example, with a 1080 px width, dim_12 at 36 px and
        // dim_40 at 120 px: (1080 - 72 - 720) / 5 = 57 px.
        memberItemSpacing = (context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDimensionPixelSize(R.dimen.dim_12) * 2
                - context.getResources().getDimensionPixelSize(R.dimen.dim_40) * 6) / 5;
        // Views must be bound before the loads start, because both load callbacks write into these
        // views.
        bindViews(rootView);
        bindClickListeners();
        loadGroupInfo();
        loadGroupSettings(session.peerId);
        // Registered last, after the adapter exists, since both subscribers read memberAdapter.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Posted before unregistering, so subscribers of MemberSettingEvent receive this group id
        // and the current user id; the user id is null if the detail never loaded.
        EventBus.getDefault().post(new MemberSettingEvent(session.peerId, currentUserId));
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSyncRemarkEvent(RemarkChangedEvent event) {
        List<GroupMemberInfo> memberList = memberAdapter.getData();
        for (int i = 0, size = memberList.size(); i < size; i++) {
            GroupMemberInfo member = memberList.get(i);
            if (member.getUserToken().equals(event.userId)) {
                member.setRemarkName(event.remark);
                memberAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSyncMemberDetailEvent(MemberSettingEvent event) {
        Session session = event.loadSession(getContext());
        List<GroupMemberInfo> memberList = memberAdapter.getData();
        for (int i = 0, size = memberList.size(); i < size; i++) {
            GroupMemberInfo member = memberList.get(i);
            if (member.getUserToken().equals(event.userId)) {
                member.setRemarkName(session.getRemarkName());
                member.setAvatar(session.getAvatar());
                memberAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps so a double tap does not open the same screen twice.
        if (ClickUtils.isFastClick()) {
            return;
        }

        Context context = v.getContext();

        assert context != null;

        if (v == membersItem) {
            openAllMembers();
        } else if (v == nameItem) {
            // The current name is cut to its first 16 characters before it is passed to the editor
            // as its starting text.
            String originName = nameItem.getText().toString();
            if (originName.length() > 16) {
                originName = originName.substring(0, 16);
            }
            Bundle input = SessionNameInput.createArguments(session.peerId);
            // Opens the generic field editor with SessionNameInput as its input class; the result
            // comes back as request code 100.
            ShellActivity.Config config = new ShellActivity.Config(context)
                    .setTitle(getString(R.string.group_name))
                    .setFragment(FieldEditorFragment.class)
                    .setArguments(FieldEditorFragment.createArgumentsWithNullableContent(originName, 1, true, SessionNameInput.class, input));
            ShellActivity.startForResult(100, config);
        } else if (v == qrCodeItem) {
            ShellActivity.start(new ShellActivity.Config(context)
                    .setFragment(GroupQrCodeFragment.class)
                    .setTitle(getString(R.string.group_chat_qr_code))
                    .setArguments(GroupQrCodeFragment.buildArgs(session.peerId, groupInfo.getName(), groupInfo.getAvatar())));
        } else if (v == silenceItem) {
            Bundle args = SilencedMembersFragment.buildArgs(session.peerId, isMember);
            ShellActivity.start(new ShellActivity.Config(context)
                    .setFragment(SilencedMembersFragment.class)
                    .setTitle(getString(R.string.forbidden_members))
                    .setArguments(args));
        } else if (v == nickItem) {
            // The "not set" label is turned back into an empty string, so the editor starts blank
            // rather than prefilled with the label.
            String nickname = nickItem.getText().toString();
            if (nickname.equals(getString(R.string.not_setup))) {
                nickname = "";
            }

            Bundle input = SessionNameInput.createArguments(session.peerId);
            // Same field editor as the group name, but with ChatNameInput as its input class; the
            // result comes back as request code 101.
            ShellActivity.Config config = new ShellActivity.Config(context)
                    .setTitle(getString(R.string.mine_group_nick))
                    .setFragment(FieldEditorFragment.class)
                    .setArguments(FieldEditorFragment.createArgumentsWithNullableContent(nickname,  0, true, ChatNameInput.class, input));
            ShellActivity.startForResult(101, config);
        } else if (v == searchChatItem) {
            // The search intent comes from the app delegate's intent provider and is built for
            // this session.
            startActivity(AppDelegateProxy.from(context).getIntentProvider().getSearchHistoryIntent(context, session));
        } else if (v == clearChatText) {
            showClearChatDialog();
        } else if (v == exitGroupText) {
            // A sole member or a non-manager can leave directly. For example, with 5 members where
            // the current user is the only manager, isMember is true and the manager list has size
            // 1, so the owner must first name a successor.
            if (groupInfo.getMemberCount() == 1 || !isMember) {
                showQuitDialog();
            } else if (groupInfo.getManagerIds().size() == 1) {
                showOwnerQuitDialog();
            } else {
                showQuitDialog();
            }
        } else if (v == announcementLayout) {
            // The announcement editor receives isMember, so it can tell whether the user is a
            // manager; its result returns as request code 102.
            Bundle args = EditGroupAnnouncementFragment.buildArgs(session.peerId, groupInfo.getAnnouncement(), isMember);
            ShellActivity.Config config = new ShellActivity.Config(context)
                    .setTitle(getString(R.string.group_announcement))
                    .setFragment(EditGroupAnnouncementFragment.class)
                    .setArguments(args);
            ShellActivity.startForResult(102, config);
        }
    }


    public void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);

        // Scrolling is disabled in the anonymous manager, so the row stays fixed and the spacing
        // from initViews lines it up.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        // Inflated against the list's parent only to get layout params; it is not attached there,
        // because the adapter adds it as a footer.
        inviteFooterView = getActivity().getLayoutInflater().inflate(R.layout.layout_footer_invite_member,
                (ViewGroup) recyclerView.getParent(), false);
        inviteImage = inviteFooterView.findViewById(R.id.iv_invite);
        inviteImage.setOnClickListener(new ThrottledClickListener() {//群邀请
            @Override
            public void onSafeClick(View v) {
                Bundle arguments = GroupMemberSelectHandler.createArguments(session.peerId);
                ShellActivity.Config config = new ShellActivity.Config(getContext())
                        .setFragment(GroupChatSelectFriendFragment.class)
                        .setTitleRes(R.string.invite_group_member)
                        .setArguments(GroupChatSelectFriendFragment.createArguments(session.peerId, GroupMemberSelectHandler.class, arguments));
                // Request code 104 makes handleActivityResult reload the group once members have
                // been invited.
                ShellActivity.startForResult(104, config);
            }
        });
        memberAdapter = createMemberAdapter();
        memberAdapter.addFooterView(inviteFooterView);
        recyclerView.setAdapter(memberAdapter);
        memberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {//成员的点击事件处理
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position comes from the adapter's click callback and the item is cast to
                // GroupMemberInfo; the settings screen is opened with the group id and that
                // member's token.
                GroupMemberInfo info = (GroupMemberInfo) adapter.getItem(position);
                Bundle args = GroupMemberSettingFragment.buildArgs(session.peerId, info.getUserToken());
                ShellActivity.start(new ShellActivity.Config(getContext())
                        .setFragment(GroupMemberSettingFragment.class)
                        .setArguments(args));
            }
        });

        membersItem = view.findViewById(R.id.item_group_members);
        nameItem = view.findViewById(R.id.item_group_name);
        qrCodeItem = view.findViewById(R.id.item_group_qr_code);
        silenceItem = view.findViewById(R.id.item_group_silence);
        announcementText = view.findViewById(R.id.tv_group_announcement);
        nickItem = view.findViewById(R.id.item_group_nike);
        searchChatItem = view.findViewById(R.id.item_search_chat_content);
        clearChatText = view.findViewById(R.id.tv_clear_chat_content);
        exitGroupText = view.findViewById(R.id.tv_exit_group);
        announcementLayout = view.findViewById(R.id.ll_announcement);
        boardItem = view.findViewById(R.id.item_board);
        toppingItem = view.findViewById(R.id.item_topping);
        noNotificationItem = view.findViewById(R.id.item_no_notification);
        // The QR icon is placed inside the setting row as a custom view.
        qrCodeItem.addCustomView(createQrCodeView(), true);
        searchChatItem.setText(R.string.tip_search_chat_content, true);

    }


    /**
     * Every item here shares onClick, which tells them apart by comparing view references; the
     * invite footer and the two switches have their own listeners.
     */
    public void bindClickListeners() {
        membersItem.setOnClickListener(this);
        nameItem.setOnClickListener(this);
        qrCodeItem.setOnClickListener(this);
        silenceItem.setOnClickListener(this);
        nickItem.setOnClickListener(this);
        searchChatItem.setOnClickListener(this);
        clearChatText.setOnClickListener(this);
        exitGroupText.setOnClickListener(this);
        announcementLayout.setOnClickListener(this);
    }

    public void showGroupDetail(GroupDetail detail) {
        // Assigned first, because updateAnnouncement writes into groupInfo.
        this.groupInfo=detail;
        updateAnnouncement(detail.getAnnouncement());
        // All footers are removed before the invite footer is added again, so repeated loads (for
        // example after code 104) never stack two footers.
        memberAdapter.removeAllFooterView();
        memberAdapter.addFooterView(inviteFooterView);
        // A group of 500 or more members shows no invite footer at all.
        if (detail.getMemberCount() >= 500) {
            memberAdapter.removeAllFooterView();
        }
        // True only when the current user's token is in the group's manager id list; the exit,
        // silence and announcement actions use it.
        isMember = detail.getManagerIds().contains(AccountPrefs.getImToken(getContext()));
        List<GroupMemberInfo> members = detail.getMembers();
        // Clearing the subList view removes the extra entries from the detail's own member list,
        // leaving the first six.
        if (members.size() > 6) {
            members.subList(6, members.size()).clear();
        }
        List<String> userIds = new ArrayList<>();
        for (int i = 0, size = members.size(); i < size; i++) {
            userIds.add(members.get(i).getUserToken());
        }

        currentUserId = AccountPrefs.getImToken(getContext());
        // Looks up local session records for the shown members, so the contact names and remarks
        // stored on this device override the server values.
        List<Session> sessionList = ContactsBiz.getInstance(getActivity()).queryMembersByTokens(currentUserId, session.peerId, userIds);
        if (sessionList.size() > 0) {
            for (int i = 0, size = members.size(); i < size; i++) {
                for (int j = 0, sessionSize = sessionList.size(); j < sessionSize; j++) {
                    // The nested loop compares every shown member with every returned session;
                    // with at most six members this stays small.
                    if (members.get(i).getUserToken().equals(sessionList.get(j).getTargetUserToken())) {
                        String memo = sessionList.get(j).getDisplayName();
                        // A missing display name becomes an empty string before it is stored as
                        // the nick.
                        if (memo == null) {
                            memo = "";
                        }
                        members.get(i).setNick(memo);
                        members.get(i).setRemarkName(sessionList.get(j).getRemarkName());
                    }
                }

            }
        }
        // Replaces the adapter data and redraws the row, footer included.
        memberAdapter.setNewData(members);

        //群成员
        membersItem.setText(getString(R.string.member_total, detail.getMemberCount()));
        nameItem.setText(detail.getName());
        String nickname = getString(R.string.not_setup);
        if (!ClickUtils.isEmpty(detail.getMyNickname())) {
            nickname = detail.getMyNickname();
        }
        nickItem.setText(nickname);
        // Only now is the screen revealed, after the first successful load.
        rootView.setVisibility(View.VISIBLE);
    }

    public void openAllMembers() {
        ShellActivity.Config config = new ShellActivity.Config(getContext())
                .setFragment(GroupMembersFragment.class)
                .setTitle(getString(R.string.all_members))
                .setArguments(GroupMembersFragment.createArguments(session.peerId));
        ShellActivity.start(config);
    }

    /**
     * Needs groupInfo to be set already; empty or null content is stored as an empty string, and
     * the row then shows "not set" with an arrow and hides the text view.
     */
    public void updateAnnouncement(String content) {
        if (ClickUtils.isEmpty(content)) {
            groupInfo.setAnnouncement("");
            boardItem.setText(getString(R.string.not_setup));
            boardItem.showRightArrowIfNeed(true);
            announcementText.setVisibility(View.GONE);
        } else {
            groupInfo.setAnnouncement(content);
            // With text present, the label is cleared and the arrow hidden, and the full
            // announcement below carries the content.
            boardItem.setText("");
            boardItem.showRightArrowIfNeed(false);
            announcementText.setVisibility(View.VISIBLE);
        }
        announcementText.setText(groupInfo.getAnnouncement());
    }

    private BaseQuickAdapter<GroupMemberInfo, BaseViewHolder> createMemberAdapter() {
        return new BaseQuickAdapter<GroupMemberInfo, BaseViewHolder>(R.layout.item_members) {
            @Override
            protected void convert(BaseViewHolder helper, GroupMemberInfo item) {
                convertMember(helper, item);
            }

            protected void convertMember(BaseViewHolder holder, GroupMemberInfo item) {
                // Layout position decides the left margin: 12 dp for the first avatar and
                // memberItemSpacing for every later one, matching the width split in initViews.
                int position = holder.getLayoutPosition();
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                if (position == 0) {
                    layoutParams.leftMargin = DensityUtils.dp2px(12.0F);
                } else {
                    layoutParams.leftMargin = memberItemSpacing;
                }

                ImageView imageView = holder.getView(R.id.iv_avatar);
                // The default avatar is used both while loading and on failure; images are
                // centre-cropped, then given 4 dp rounded corners, and dontAnimate turns off the
                // fade-in.
                Glide.with(mContext)
                        .load(item.getAvatar())
                        .dontAnimate()
                        .placeholder(R.drawable.icon_default_avatar)
                        .error(R.drawable.icon_default_avatar)
                        .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(4.0F)))
                        .into(imageView);
                // Shows the name that GroupMemberInfo derives for display; showGroupDetail and the
                // events update the nick and remark beforehand.
                holder.setText(R.id.tv_name, item.getDisplayName());
            }
        };
    }


    private void loadGroupInfo() {
        showProgress();
        getLoadingHelper().execute(new Callable<GroupDetail>() {
            @Override
            public GroupDetail call() throws Exception {
                // Member sync runs before the fetch on the same background thread, so the detail
                // read next reflects the synced membership.
                new ChatGroupMembersSync(session.peerId).sync(getContext());
                return ContactsBiz.getInstance(getContext()).fetchGroupDetail(session.peerId);
            }
        }, new AsyncCallback<GroupDetail>() {
            @Override
            public void onComplete(GroupDetail groupDetail, Exception e) {
                // Progress is hidden on both success and failure; on failure the root stays hidden
                // unless an earlier load already revealed it.
                hideProgress();
                if (e != null) {
                    handleException(e);
                } else {
                    showGroupDetail(groupDetail);
                }
            }
        });
    }

    /**
     * 加载置顶和免打扰的设置
     */
    public void loadGroupSettings(String peerId) {
        // No progress indicator is shown for this load, unlike loadGroupInfo.
        getLoadingHelper().execute(new Callable<MuteSetting>() {
            @Override
            public MuteSetting call() throws Exception {
                ConversationRecord record = ContactBiz2.getInstance(getContext()).fetchMessageRules(peerId);
                MuteSetting muteSetting = new MuteSetting();
                // Any toppingTime above zero counts as pinned, and only the exact flag "Y" counts
                // as muted.
                muteSetting.setTopping(record.getToppingTime() > 0);
                muteSetting.setNoNotification("Y".equals(record.getMutedFlag()));
                return muteSetting;
            }
        }, new AsyncCallback<MuteSetting>() {
            @Override
            public void onComplete(MuteSetting muteSetting, Exception e) {
                if (e != null) {
                    // On failure or a null result no switches are created, so both rows stay
                    // without a control.
                    handleException(e);
                } else if (muteSetting == null) {
                } else {
                    groupSetting = muteSetting;
                    // Built only after groupSetting is assigned, because both factory methods read
                    // their initial checked state from it.
                    toppingSwitch = (SwitchButton) createToppingSwitch();
                    noNotificationSwitch = (SwitchButton) createNoNotificationSwitch();
                    toppingItem.addCustomView(toppingSwitch, false);
                    noNotificationItem.addCustomView(noNotificationSwitch, false);
                }
            }
        });
    }

    private void saveTopping(final boolean topping) {
        // Called from the switch listener after the switch has already changed; the save runs in
        // the background.
        showProgress();
        getLoadingHelper().execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ContactBiz2.getInstance(getContext()).setTopContact(topping, session.peerId);
                return null;
            }
        }, new AsyncCallback<Void>() {
            @Override
            public void onComplete(Void aVoid, Exception e) {
                hideProgress();
                if (e != null) {
                    handleException(e);
                    /**
                     * 设置置顶失败，恢复按钮的设置状态
                     */
                    if (toppingSwitch != null) {
                        // On failure the switch is set back to the opposite of the value that was
                        // being saved, so it matches the stored setting again.
                        toppingSwitch.setDefaultChecked(!topping);
                    }
                }
            }
        });
    }

    private void saveNoNotification(final boolean noNotification) {
        showProgress();
        getLoadingHelper().execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Same pattern as saveTopping, applied to the do-not-disturb rule.
                ContactBiz2.getInstance(getContext()).setDoNotDisturb(noNotification, session.peerId);
                return null;
            }
        }, new AsyncCallback<Void>() {
            @Override
            public void onComplete(Void aVoid, Exception e) {
                hideProgress();
                if (e != null) {
                    handleException(e);
                    /**
                     * 设置免打扰失败，恢复按钮的设置状态
                     */
                    if (noNotificationSwitch != null) {
                        // On failure the switch returns to its previous state, the inverse of the
                        // value that was attempted.
                        noNotificationSwitch.setDefaultChecked(!noNotification);
                    }
                }
            }
        });
    }

    private View createToppingSwitch() {
        boolean checked = groupSetting.isTopping();
        // Also assigns the field directly; loadGroupSettings then assigns the same returned view
        // again.
        toppingSwitch = (SwitchButton) View.inflate(getActivity(), R.layout.ios_like_switch, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int height = DensityUtils.dp2px(28.0F);
        int width = DensityUtils.dp2px(48.0F);
        params.height = height;
        params.width = width;
        toppingSwitch.setLayoutParams(params);
        // The checked state is set before the listener is attached, so showing the loaded state
        // cannot trigger a save.
        toppingSwitch.setChecked(checked);
        toppingSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean checked) {//开关监听按钮
                saveTopping(checked);
            }
        });
        return toppingSwitch;
    }

    private View createNoNotificationSwitch() {
        boolean checked = groupSetting.isNoNotification();
        noNotificationSwitch = (SwitchButton) View.inflate(getActivity(), R.layout.ios_like_switch, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int height = DensityUtils.dp2px(28.0F);
        int width = DensityUtils.dp2px(48.0F);
        params.height = height;
        params.width = width;
        noNotificationSwitch.setLayoutParams(params);
        // As with the topping switch, the state is set before the listener exists, so the initial
        // value is not written back.
        noNotificationSwitch.setChecked(checked);
        noNotificationSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean checked) {
                saveNoNotification(checked);
            }
        });
        return noNotificationSwitch;
    }

    private View createQrCodeView() {
        ImageView imageView = new ImageView(getActivity());
        // A fixed 20 dp square icon for the QR code setting row.
        int size = DensityUtils.dp2px(20.0F);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size, size);
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.mipmap.icon_group_qrcode);
        return imageView;
    }


    private void showQuitDialog() {
        ActionSheet dialog = new ActionSheet(getActivity(), R.style.pop_dialog_anim);
        dialog.setCancelButton(getString(R.string.cancel));
        dialog.addNoteAction(getString(R.string.quit_group_chat_desc));
        // The label goes through Html.fromHtml, so the string resource can carry markup; action id
        // 1 is the only one handled.
        dialog.addAction(1, Html.fromHtml(getString(R.string.quit_group)));
        dialog.setListener(new ActionSheet.Listener() {
            @Override
            public void onAction(ActionSheet sheet, int which) {
                // Only the quit action leads to quitGroup; cancelling does nothing.
                if (which == 1) {
                    quitGroup();
                }
            }

            @Override
            public void onCancel(ActionSheet sheet) {

            }
        });
        dialog.show();
    }

    private void showOwnerQuitDialog() {
        ActionSheet dialog = new ActionSheet(getActivity(), R.style.pop_dialog_anim);
        dialog.setCancelButton(getString(R.string.cancel));
        // Shown only to the sole manager when other members exist; this path does not leave the
        // group itself.
        dialog.addNoteAction(getString(R.string.group_owen_quit_desc));
        dialog.addAction(1, getString(R.string.designate_group_owen));
        dialog.setListener(new ActionSheet.Listener() {
            @Override
            public void onAction(ActionSheet sheet, int which) {
                if (which == 1) {
                    //群主退出前先指定新的群主
                    ShellActivity.Config config = new ShellActivity.Config(getContext())
                            .setFragment(GroupMembersFragment.class)
                            .setTitle(getString(R.string.designate_group_owen))
                            .setArguments(GroupMembersFragment.createArguments(session.peerId, EditGroupMemberAction.class));
                    // After a successful pick, request code 103 makes handleActivityResult close
                    // this screen with result 100.
                    ShellActivity.startForResult(103, config);
                }
            }

            @Override
            public void onCancel(ActionSheet sheet) {

            }
        });
        dialog.show();
    }

    private void showClearChatDialog() {
        ActionSheet dialog = new ActionSheet(getActivity(), R.style.pop_dialog_anim);
        dialog.setCancelButton(getString(R.string.cancel));
        // A single destructive action besides cancel.
        dialog.addAction(1, getString(R.string.clear_chat_content));
        dialog.setListener(new ActionSheet.Listener() {
            @Override
            public void onAction(ActionSheet sheet, int which) {
                if (which == 1) {
                    // Deletion runs directly in the listener, without the loading helper or a
                    // progress indicator, and is keyed by the current user and the group id.
                    DaoFactory.getInstance(getContext()).getMessageDao().deleteSessionMessages(currentUserId, session.peerId);
                    // Tells other screens that show this session that its messages were cleared.
                    EventBus.getDefault().post(new ClearSessionEvent(session));
                }
            }

            @Override
            public void onCancel(ActionSheet sheet) {

            }
        });
        dialog.show();
    }

    private void quitGroup() {
        showProgress();
        getLoadingHelper().execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Leaving is done through dismissGroup, on a background thread.
                ContactsBiz.getInstance(getContext()).dismissGroup(session.peerId);
                return null;
            }
        }, new AsyncCallback<Void>() {
            @Override
            public void onComplete(Void aVoid, Exception e) {
                hideProgress();
                if (e != null) {
                    handleException(e);
                } else {
                    // Only after the server call succeeds is the session cleared and the screen
                    // closed with result 100; on error the screen stays open.
                    EventBus.getDefault().post(new ClearSessionEvent(session));
                    finishWithResultCode(100);
                }

            }
        });
    }
}
