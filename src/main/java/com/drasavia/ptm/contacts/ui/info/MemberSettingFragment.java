/*
 * Shows one group member's profile with group extras: the member's nick in the group and, for some
 * viewer and member role pairs, a switch that limits the member's speaking. Loading runs as a
 * chain. deleteFriend first settles the viewer's own manager flag and role, from the local group
 * member table or else from the server. createChildrenAdapter then fetches the target member's
 * detail and calls showUser, which may start loadUserInfo to build the switch. Each toggle goes to
 * setSpeakPermission, which reverts the switch on failure, and closing the view posts
 * MemberSettingEvent with the group and member tokens.
 */
package com.drasavia.ptm.contacts.ui.info;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasavia.android.ptm.base.AppUtils.ClickUtils;
import com.drasavia.android.ptm.base.AppUtils.DensityUtils;
import com.drasavia.android.ptm.base.widget.SettingItemWidget;
import com.drasavia.android.ptm.base.widget.SwitchButton;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.Session;
import com.drasavia.components.task.AsyncCallback;
import com.drasavia.ptm.contacts.R2;
import com.drasavia.ptm.contacts.bean.ContactRule;
import com.drasavia.ptm.contacts.bean.FriendDetail;
import com.drasavia.ptm.contacts.biz.ContactBiz;
import com.drasavia.ptm.contacts.biz.ContactBiz2;
import com.drasavia.ptm.contacts.biz.event.MemberSettingEvent;
import com.drasavia.ptm.contacts.ui.UserProfileFragment;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

/**
 * 成员设置页面
 */
public class MemberSettingFragment extends UserProfileFragment {

    private String memberToken;//user token
    private SettingItemWidget noSpeakItem;
    private SwitchButton noSpeakSwitch;
    private String groupNickName;//logic
    private TextView nickNameView;//昵称 nick name
    private String sessionKey;//group id
    /**
     * Holds the target member's manager flag, set in createChildrenAdapter; when true, showUser
     * skips the speaking switch.
     */
    private boolean speakBanned = false;
    /**
     * The viewer's own manager flag, settled by deleteFriend before the member detail loads.
     */
    private boolean isManager = false;//是否管理员
    /**
     * The viewer's role, taken from the local session status or the server detail's role; showUser
     * requires it to equal 1.
     */
    private int role;//角色
    private View rootView;


    /**
     * Extends the user-profile arguments with the group key that initViews reads back as
     * sessionKey.
     */
    public static Bundle createArguments(String sessionKey, String userToken) {
        Bundle params = newArguments(userToken);
        params.putString("extra_session_key", sessionKey);
        return params;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Posted on every view teardown, whether or not anything changed.
        EventBus.getDefault().post(new MemberSettingEvent(sessionKey, memberToken));
    }

    @Override
    protected void initViews(View rootView) {
        this.rootView = rootView;
        rootView.setVisibility(View.GONE);
        Bundle params = getArguments();
        if (params != null) {
            memberToken = params.getString("extra_user_token");
            sessionKey = params.getString("extra_session_key");
        }
        setTokenIfEmpty(memberToken);
        bindViews(rootView);
        setListeners();
        nickNameView = (TextView) rootView.findViewById(R2.ContactsIdR.tv_group_nick_name);
        noSpeakItem = (SettingItemWidget) rootView.findViewById(R2.ContactsIdR.item_no_speak);
        // Hides the speaking row when the member shown is the viewer.
        if (myUserToken.equals(memberToken)) {
            noSpeakItem.setVisibility(View.GONE);
        }
        loadUserData();
    }


    @Override
    public void onClick(View v) {
        // Fast repeated taps are dropped before dispatch; each row then acts on memberToken.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v == memoItem) {//设置备注
            openRemarkEditor(memberToken);
        } else if (v == groupingItem) {//移动分组
            openGroupSelector(memberToken);
        } else if (v == sendMsgLayout) {//发消息
            openChat(memberToken);
        } else if (v == addFriendLayout) {//添加到通讯录
            openFriendVerify(memberToken);
        } else if (v == deleteText) {
            showDeleteDialog();
        } else if (v == orgItem) {//查看详细信息
            openProfileDetail();
        }
    }

    @Override
    public void loadUserData() {
        // The viewer's own role has to be known before the member's detail is shown, so loading
        // starts with that lookup.
        deleteFriend();

    }

    public void showUser(FriendDetail detail) {
        // The switch loads only when the viewer is a manager with role 1 and the member is not a
        // manager and has role 1. For example, a viewer with isManager true and role 1 against a
        // member with isManager false and role 1 loads it; a member with role 2 does not.
        if (isManager && !speakBanned && role == 1 && detail.getRole() == 1) {
            loadUserInfo();
        }

        if (!ClickUtils.isEmpty(groupNickName)) {
            nickNameView.setText(getString(R2.ContactsStringIds.nick_in_group, groupNickName));
            nickNameView.setVisibility(View.VISIBLE);
        } else {
            nickNameView.setVisibility(View.GONE);
        }
        // Revealed before the parent fills in the basic fields.
        rootView.setVisibility(View.VISIBLE);
        //设置基本信息
        super.showUser(detail);
    }

    private void loadUserInfo() {
        getLoadingHelper().execute(new Callable<List<ContactRule>>() {
            @Override
            public List<ContactRule> call() throws Exception {
                ContactBiz2 contactBiz2 = ContactBiz2.getInstance(getContext());
                return contactBiz2.listSpeakingRestrictions(sessionKey, memberToken);
            }
        }, new AsyncCallback<List<ContactRule>>() {
            @Override
            public void onResult(List<ContactRule> contactRules, Exception e) {
                // An error is reported and a null list is ignored; in both cases the speaking row
                // is left as it was.
                if (e != null) {
                    handleException(e);
                } else if (contactRules == null){
                    return;
                } else {
                    noSpeakSwitch = (SwitchButton) bindChildren(contactRules);
                    noSpeakItem.setVisibility(View.VISIBLE);
                    noSpeakItem.addCustomView(noSpeakSwitch, false);
                }
            }
        });
    }

    private void deleteFriend() {
        // Looks up the viewer's own entry in this group locally. Session types 2 and 3 mark a
        // manager, whose status then becomes role; any other type leaves isManager false and role
        // 0.
        Session session = DaoFactory.getInstance(getContext()).getChatGroupMemberDao()
                .findSession(myUserToken, sessionKey, myUserToken);
        if (session != null) {
            if (session.getSessionType() == 2 || session.getSessionType() == 3) {
                isManager = true;
                role = session.getStatus();
            }
            createChildrenAdapter();
        } else {
            // With no local entry, the viewer's own detail is fetched instead. On failure the
            // chain stops and the page falls back to the non-friend state.
            showProgress();
            getLoadingHelper().execute(new Callable<FriendDetail>() {
                @Override
                public FriendDetail call() throws Exception {
                    ContactBiz biz = ContactBiz.create(getContext());
                    return biz.fetchContactDetail(myUserToken, sessionKey);
                }
            }, new AsyncCallback<FriendDetail>() {
                @Override
                public void onResult(FriendDetail detail, Exception e) {
                    hideProgress();
                    if (e != null) {
                        refreshAsNonFriend();
                        handleException(e);
                    } else {
                        isManager = detail.isManager();
                        role = detail.getRole();
                        createChildrenAdapter();
                    }
                }
            });
        }
    }

    private void createChildrenAdapter() {
        showProgress();
        getLoadingHelper().execute(new Callable<FriendDetail>() {
            @Override
            public FriendDetail call() throws Exception {
                ContactBiz biz = ContactBiz.create(getContext());
                return biz.fetchContactDetail(memberToken, sessionKey);
            }
        }, new AsyncCallback<FriendDetail>() {
            @Override
            public void onResult(FriendDetail detail, final Exception e) {
                hideProgress();
                if (e != null) {
                    refreshAsNonFriend();
                    handleException(e);
                } else {
                    //获取nickName2
                    groupNickName = detail.getNickName();
                    speakBanned = detail.isManager();
                    showUser(detail);
                }
            }
        });
    }

    private View bindChildren(final List<ContactRule> result) {
            // Only the first rule whose token equals memberToken counts, and the switch is on when
            // its speak flag is exactly "Y". An empty list or no match leaves it off.
            int total = result.size();
            boolean speakActiveState = false;
            if (total >0) {
                for (int i = 0; i < total; i++) {
                    ContactRule contactRule = result.get(i);
                    if (contactRule.getUserToken().equals(memberToken)) {
                        //取说话权限相关
                        speakActiveState =  ("Y".equals(contactRule.getSpeakFlag())? true: false);
                        break;
                    }
                }
            }
            noSpeakSwitch = (SwitchButton) View.inflate(getActivity(), R2.ContactsLayoutR.ios_like_switch, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //convert dp to px
            int height = DensityUtils.dp2px(28.0F);
            int width = DensityUtils.dp2px(48.0F);
            params.height = height;
            params.width = width;

            noSpeakSwitch.setLayoutParams(params);
            // Set before the listener is attached, so the starting state does not call
            // setSpeakPermission.
            noSpeakSwitch.setChecked(speakActiveState);
            noSpeakSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    setSpeakPermission(isChecked);
                }
            });
            return noSpeakSwitch;

    }

    private void setSpeakPermission(final boolean allowed) {
        showProgress();
        getLoadingHelper().execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ContactBiz2.getInstance(getContext()).setSpeakingNotAllowed(
                        allowed, sessionKey, memberToken);
                return null;
            }
        }, new AsyncCallback<Void>() {
            @Override
            public void onResult(Void aVoid, Exception e) {//失败时回退开关状态
                hideProgress();
                if (e != null) {
                    handleException(e);
                    // Only on failure, the switch goes back to the opposite of the requested
                    // state.
                    if (noSpeakSwitch != null) {
                        noSpeakSwitch.setDefaultChecked(!allowed);
                    }
                }
            }
        });


    }
}
