/*
 * Shows a group's profile page for a group session and keeps it hidden until the group detail
 * arrives. initViews reads the session from the arguments and starts the load; loadGroupInfo syncs
 * the members and then reads the detail through the loading helper. On success, showGroupDetail
 * fills the header, a grid of at most six members, the student names and the name and nick rows,
 * then reveals the page. For members it chains loadMuteState, which builds the isolation switch;
 * toggling that switch goes through createToppingSwitch and saveTopping. Remark edits arrive as
 * RemarkChangedEvent while the view is registered between initViews and onDestroyView.
 */
package com.drasavia.ptm.contacts.ui.info;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.AppUtils.ClickUtils;
import com.drasavia.android.ptm.base.AppUtils.DensityUtils;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.widget.SettingItemWidget;
import com.drasavia.android.ptm.base.widget.SwitchButton;
import com.drasavia.android.ptm.base.widget.ViewHelper;
import com.drasavia.android.ptm.data.model.Session;
import com.drasavia.components.task.AsyncCallback;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.R2;
import com.drasavia.ptm.contacts.bean.ContactRule;
import com.drasavia.ptm.contacts.bean.GroupDetail;
import com.drasavia.ptm.contacts.bean.GroupMemberInfo;
import com.drasavia.ptm.contacts.bean.MuteSetting;
import com.drasavia.ptm.contacts.biz.ContactBiz;
import com.drasavia.ptm.contacts.biz.ContactBiz2;
import com.drasavia.ptm.contacts.biz.event.RemarkChangedEvent;
import com.drasavia.ptm.contacts.service.TeamChatMembersSync;
import com.drasavia.ptm.contacts.ui.dialog.IsolationDialog;
import com.drasavia.ptm.contacts.ui.group.GroupProfileFragment;
import com.drasavia.ptm.contacts.ui.group.members.GroupMembersFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupInfoFragment extends GroupProfileFragment {
    private TextView opusView, appearanceView;//作品,一习得
    private TextView homeWorkView;//家庭作业
    private TextView signView;//签到
    private LinearLayout appContainer;//扩展栏
    private SettingItemWidget studentNameItem;//学生姓名等
    /**
     * Row that receives the mute switch; it is shown only once loadMuteState succeeds.
     */
    private SettingItemWidget isolationItem;

    /**
     * Null until createToppingSwitch runs, which is why saveTopping's failure path checks it
     * before reverting.
     */
    private SwitchButton muteSwitch;//屏蔽开关

    private View rootView;//root view

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call at the end of initViews, so the remark handler stops
        // touching the adapter once the view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews(View rootView) {
        // Kept so showGroupDetail can reveal the page; it stays GONE until the detail arrives,
        // and a failed load leaves it hidden.
        this.rootView = rootView;
        this.rootView.setVisibility(View.GONE);
        if (getArguments() != null) {
            session = getArguments().getParcelable("extra_group_session_Key");
        }
        headerWidget = ViewHelper.create(getContext());
        // Gap between six 40-dimension items in one grid row: screen width minus the 12-dimension
        // margin on both sides minus six item widths, split across five gaps. For example, 1080 px
        // wide with 36 px margins and 120 px items gives (1080 - 72 - 720) / 5 = 57 px after
        // integer division.
        memberItemSpacing = (getContext().getResources().getDisplayMetrics().widthPixels - getContext().getResources().getDimensionPixelSize(R2.dimen.dim_12)*2-getContext().getResources().getDimensionPixelSize(R2.dimen.dim_40)*6)/5;
        appContainer = (LinearLayout) rootView.findViewById(R2.ContactsIdR.ll_app);
        opusView = (TextView) rootView.findViewById(R2.ContactsIdR.tv_opus);
        appearanceView = (TextView) rootView.findViewById(R2.ContactsIdR.tv_appearance);
        homeWorkView = (TextView) rootView.findViewById(R2.ContactsIdR.tv_home_work);
        signView = (TextView) rootView.findViewById(R2.ContactsIdR.tv_sign);
        studentNameItem = (SettingItemWidget) rootView.findViewById(R2.ContactsIdR.item_student_name);
        isolationItem = (SettingItemWidget) rootView.findViewById(R2.ContactsIdR.item_isolation);//屏蔽开关
        bindViews(rootView);
        bindClickListeners();
        memberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GroupMemberInfo memberInfo= (GroupMemberInfo) adapter.getItem(position);
                // Opens member settings with the group's peer id as its session key and the tapped
                // member's token.
                Bundle params = MemberSettingFragment.createArguments(session.peerId, memberInfo.getUserToken());
                ShellActivity.Config cfg = new ShellActivity.Config(getContext())
                        .setFragment(MemberSettingFragment.class)
                        .setArguments(params);
                ShellActivity.start(cfg);
            }
        });
        opusView.setOnClickListener(this);
        appearanceView.setOnClickListener(this);
        homeWorkView.setOnClickListener(this);
        signView.setOnClickListener(this);
        exitGroupText.setVisibility(View.GONE);
        qrCodeItem.setVisibility(View.GONE);//隐藏群建群码
        loadGroupInfo();
        loadGroupSettings(session.peerId);
        // Registered last, after memberAdapter exists, because the remark handler reads its data.
        EventBus.getDefault().register(this);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSyncRemarkEvent(RemarkChangedEvent event) {
        // Only the first grid entry whose token matches gets the new remark, and only that row is
        // redrawn. Events for members outside the shown entries change nothing.
        List<GroupMemberInfo> list = memberAdapter.getData();
        int total = list.size();
        for (int i = 0; i < total; i++) {
            GroupMemberInfo item = list.get(i);
            if (item.getUserToken().equals(event.userToken)) {
                item.setRemarkName(event.remarkName);
                memberAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    private void loadGroupInfo() {
        showProgress();
        getLoadingHelper().execute(new Callable<GroupDetail>() {
            @Override
            public GroupDetail call() throws Exception {
                // The sync and the detail query run in the same task, so an exception from either
                // one skips showGroupDetail and goes to handleException.
                TeamChatMembersSync membersSync = new TeamChatMembersSync(session.peerId);
                membersSync.sync(getContext());
                ContactBiz biz = ContactBiz.create(getContext());
                return biz.loadGroupInfo(session.peerId);
            }
        }, new AsyncCallback<GroupDetail>() {
            @Override
            public void onResult(GroupDetail detail, Exception e) {
                hideProgress();
                if (e != null) {
                    handleException(e);
                } else {
                    //update UI
                    showGroupDetail(detail);
                }
            }
        });
    }

    @Override
    public void showGroupDetail(GroupDetail detail) {
        this.groupInfo = detail;
        updateAnnouncement(this.groupInfo.getAnnouncement());
        //is_member
        memberAdapter.removeAllFooterView();
        // Membership means the signed-in IM token appears among the detail's member tokens. It
        // decides at the end whether the mute state is loaded.
        isMember = groupInfo.getMemberTokens().contains(AccountPrefs.getImToken(getContext()));
        List<GroupMemberInfo> members = groupInfo.getMembers();//群成员数据
        // Clearing a sublist view shortens the detail's own member list in place. For example, 10
        // members keep indexes 0 to 5.
        if (members.size() > 6) {
            //only show 6 members on the grid
            members.subList(6, members.size()).clear();
        }
        // Collects tokens of the kept members only, so the session lookup covers at most six.
        List<String> subList = new ArrayList<>();
        int totalSizeOfMembers = members.size();
        for (int i = 0; i < totalSizeOfMembers; i++) {
            subList.add(members.get(i).getUserToken());
        }
        currentUserId = AccountPrefs.getImToken(getContext());
        //给群成员设置虚拟名称
        List<Session> sessions = ContactBiz.create(getActivity()).findMembers(currentUserId, session.peerId, subList);
        // Every session is compared against each member with no break, so when two sessions share
        // a token the later one's names win. A null display name becomes an empty nick, while the
        // remark name is copied as is.
        if (sessions.size() > 0) {
            for (int j = 0; j < totalSizeOfMembers; j++) {
                for (int k = 0; k < sessions.size(); k++) {
                    if (members.get(j).getUserToken().equals(sessions.get(k).getTargetUserToken())) {
                        String displayName = sessions.get(k).getDisplayName();
                        displayName = displayName == null? "":displayName;
                        members.get(j).setNick(displayName);
                        members.get(j).setRemarkName(sessions.get(k).getRemarkName());
                    }
                }
            }
        }
        //生效学生姓名
        List<String> students = detail.getStudentNames();
        // The student row is only ever made visible here; with no names it keeps the visibility it
        // had.
        if (students.size() > 0) {
            studentNameItem.setText(ClickUtils.join(students, "、"));
            studentNameItem.setVisibility(View.VISIBLE);
        }
        memberAdapter.setNewData(members);//show 6 members
        // The total comes from the detail's member count, not from the trimmed list.
        membersItem.setText(getString(R2.ContactsStringIds.member_total, detail.getMemberCount()));
        nameItem.setText(detail.getGroupName(),false);//群名称
        // An empty group nick shows the not_setup string instead.
        nickItem.setText(ClickUtils.isEmpty(detail.getGroupNick())?
                getString(R2.ContactsStringIds.not_setup):detail.getGroupNick(),false);//群昵称(logic value)
        //群名、群昵称不可编辑
        nameItem.setClickable(false);
        nickItem.setClickable(false);
        rootView.setVisibility(View.VISIBLE);
        if (isMember) {
            loadMuteState(session.peerId);
        }
    }

    @Override
    public void onClick(View view) {
        // The parent's handling runs first for every click. Each of the four shortcut views then
        // opens its screen through the app's intent router with the group's peer id.
        super.onClick(view);
        if (view == opusView) {
            //跳转作品
            AppDelegateProxy delegateProxy = AppDelegateProxy.from(getContext());
            delegateProxy.getIntentRouter().openOpus(getContext(), session.peerId);
        } else if (view == appearanceView) {
            //跳转到一习得
            AppDelegateProxy delegateProxy = AppDelegateProxy.from(getContext());
            delegateProxy.getIntentRouter().openAppearance(getContext(), session.peerId);
        } else if (view == homeWorkView) {
            //跳转到家庭作业
            AppDelegateProxy delegateProxy = AppDelegateProxy.from(getContext());
            delegateProxy.getIntentRouter().openHomeWork(getContext(), session.peerId);
        } else if (view == signView) {
            //跳转到签到
            AppDelegateProxy delegateProxy = AppDelegateProxy.from(getContext());
            delegateProxy.getIntentRouter().openSignIn(getContext(), session.peerId);
        }
    }

    /**
     * Opens the full member list in a shell activity, passing the group's peer id and true as its
     * arguments.
     */
    @Override
    public void openAllMembers() {
        //all group member
        ShellActivity.start(new ShellActivity.Config(getContext())
                .setFragment(GroupMembersFragment.class)
                .setTitle(getString(R2.ContactsStringIds.all_members))//all members
                .setArguments(GroupMembersFragment.createArguments(session.peerId, true)));
    }


    //加载群设置信息
    public void loadMuteState(final String sessionToken) {
        // Called only for members. The rule's speak flag counts as muted only when it equals "Y";
        // a null flag or any other value reads as not muted.
        getLoadingHelper().execute(new Callable<MuteSetting>() {
            @Override
            public MuteSetting call() throws Exception {
                ContactBiz2 biz = ContactBiz2.getInstance(getContext());
                ContactRule rule = biz.fetchIsolationRule(sessionToken);
                MuteSetting setting = new MuteSetting();
                setting.setMuted(rule.getSpeakFlag() == null ? false : rule.getSpeakFlag().equals("Y"));
                return setting;
            }
        }, new AsyncCallback<MuteSetting>() {
            @Override
            public void onResult(MuteSetting muteSetting, Exception e) {
                if (e != null) {
                    handleException(e);
                } else if (muteSetting == null){
                    return;
                } else {
                    // groupSetting must hold the state before createToppingSwitch runs, because it
                    // reads that state as the switch's starting value.
                    groupSetting.setMuted(muteSetting.isMuted());
                    muteSwitch = (SwitchButton) createToppingSwitch();
                    isolationItem.addCustomView(muteSwitch, false);
                    isolationItem.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private View createToppingSwitch() {
        final boolean checkedState = groupSetting.isMuted();
        muteSwitch = (SwitchButton) View.inflate(getActivity(), R2.ContactsLayoutR.ios_like_switch, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //convert dp to px
        int height = DensityUtils.dp2px(28.0F);
        int width = DensityUtils.dp2px(48.0F);
        params.height = height;
        params.width = width;

        muteSwitch.setLayoutParams(params);
        // The checked state is set before the listener is attached, so showing the stored state
        // neither opens the dialog nor saves.
        muteSwitch.setChecked(checkedState);
        muteSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Turning isolation on needs confirmation: cancelling flips the switch back off
                // and confirming saves true. Turning it off saves false without a dialog.
                if (isChecked) {//开启隔离
                    IsolationDialog dialog = new IsolationDialog(getContext());
                    dialog.setListener(new IsolationDialog.IsolationListener() {
                        @Override
                        public void onCancelled() {
                            muteSwitch.setDefaultChecked(false);
                        }

                        @Override
                        public void onConfirmed() {
                            saveTopping(true);
                        }
                    });
                    dialog.show();
                } else {
                    saveTopping(false);
                }
            }
        });
        return muteSwitch;
    }

    private void saveTopping(final boolean checked) {
        showProgress();
        getLoadingHelper().execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ContactBiz2 biz = ContactBiz2.getInstance(getContext());
                biz.setIsolationPattern(checked, session.peerId);
                return null;
            }
        }, new AsyncCallback<Void>() {
            @Override
            public void onResult(Void aVoid, Exception e) {//设置之前开启隔离的状态
                hideProgress();
                if (e != null) {
                    handleException(e);
                    // On failure the switch returns to the opposite of the requested state; on
                    // success it stays as the user set it.
                    if (muteSwitch != null) {
                        muteSwitch.setDefaultChecked(!checked);
                    }
                }
            }
        });

    }
}
