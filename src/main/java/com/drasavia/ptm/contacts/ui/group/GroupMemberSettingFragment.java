/*
 * Shows a group member's profile with group-specific extras: their group nickname and, for viewers
 * with admin rights, a switch that forbids the member from speaking. initViews reads the member
 * token and session key, hides the root view and calls loadUserData. That runs deleteFriend, which
 * sets isAdmin from the viewer's local session record or, if none exists, from the viewer's
 * fetched details. createChildrenAdapter then fetches the member's details and sets groupNickName
 * and isMaster before onInfoLoaded shows the profile and may load the speaking rules. Toggling the
 * switch calls updateNoSpeak, and a MemberSettingEvent is posted when the view is destroyed.
 */
package com.drasavia.ptm.contacts.ui.group;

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
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.contacts.R2;
import com.drasavia.ptm.contacts.bean.ContactRule;
import com.drasavia.ptm.contacts.bean.FriendDetail;
import com.drasavia.ptm.contacts.biz.ContactBiz2;
import com.drasavia.ptm.contacts.biz.ContactsBiz;
import com.drasavia.ptm.contacts.biz.event.MemberSettingEvent;
import com.drasavia.ptm.contacts.ui.UserProfileFragment;

import java.util.List;
import java.util.concurrent.Callable;

public class GroupMemberSettingFragment extends UserProfileFragment {
    /**
     * sessionKey identifies the group and memberToken identifies the member being viewed. The
     * isAdmin and isMaster flags are filled in asynchronously by the loading chain.
     */
    private String sessionKey;
    private String groupNickName;
    private SwitchButton noSpeakSwitch;
    private SettingItemWidget noSpeakItem;
    private TextView nickNameView;
    private boolean isMaster = false;
    private boolean isAdmin = false;
    private View rootView;
    private String memberToken;

    /**
     * The arguments built by UserProfileFragment.newArguments are extended with the session key.
     * initViews reads the member token back under the literal extra_user_token key.
     */
    public static Bundle buildArgs(String sessionKey, String userToken) {
        Bundle args = UserProfileFragment.newArguments(userToken);
        args.putString("extra_session_key", sessionKey);
        return args;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The event carries the session key and member token and is posted on every view
        // destruction, whether or not any setting changed.
        org.greenrobot.eventbus.EventBus.getDefault().post(new MemberSettingEvent(sessionKey, memberToken));
    }

    @Override
    protected void initViews(View rootView) {
        this.rootView = rootView;
        // The root stays hidden while data loads. In this class it is made visible only in
        // onInfoLoaded, so it stays hidden when a load fails.
        this.rootView.setVisibility(View.GONE);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.memberToken = bundle.getString("extra_user_token");
            this.sessionKey = bundle.getString("extra_session_key");
        }

        this.setTokenIfEmpty(this.memberToken);
        this.bindViews(rootView);
        this.setListeners();
        this.nickNameView = rootView.findViewById(R2.ContactsIdR.tv_group_nick_name);
        this.noSpeakItem = rootView.findViewById(R2.ContactsIdR.item_no_speak);
        // When the viewer is the member, the no-speak row is hidden. myUserToken comes from the
        // superclass.
        if (this.myUserToken.equals(this.memberToken)) {
            this.noSpeakItem.setVisibility(View.GONE);
        }

        this.loadUserData();
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils.isFastClick flags are dropped. Other clicks are routed by which
        // inherited view was tapped, and most actions target memberToken.
        if (!ClickUtils.isFastClick()) {
            if (v == this.memoItem) {
                this.openRemarkEditor(this.memberToken);
            } else if (v == this.groupingItem) {
                this.openGroupSelector(this.memberToken);
            } else if (v == this.sendMsgLayout) {
                this.openChat(this.memberToken);
            } else if (v == this.addFriendLayout) {
                this.openFriendVerify(this.memberToken);
            } else if (v == this.deleteText) {
                this.showDeleteDialog();
            } else if (v == this.orgItem) {
                this.openProfileDetail();
            }

        }
    }

    @Override
    public void loadUserData() {
        // The loading chain starts here: deleteFriend, then createChildrenAdapter, then
        // onInfoLoaded.
        this.deleteFriend();
    }

    public void onInfoLoaded(FriendDetail profile) {
        // Speaking rules are fetched only when the viewer is an admin, the member is not a
        // manager, and the status is 1. isMaster and groupNickName must already be set from the
        // member's details.
        if (this.isAdmin && !this.isMaster && profile.getStatus() == 1) {
            this.loadUserInfo();
        }

        // The nickname line uses the nick_in_group format and is shown only when groupNickName is
        // non-empty. Otherwise it is hidden.
        if (!ClickUtils.isEmpty(this.groupNickName)) {
            this.nickNameView.setText(this.getString(R2.ContactsStringIds.nick_in_group, new Object[]{this.groupNickName}));
            this.nickNameView.setVisibility(View.VISIBLE);
        } else {
            this.nickNameView.setVisibility(View.GONE);
        }

        // The root is revealed before the superclass fills in the shared profile views.
        this.rootView.setVisibility(View.VISIBLE);
        super.showUser(profile);
    }

    private void loadUserInfo() {
        // The callable is handed to the loading helper, and its list or exception arrives in
        // onResult.
        Callable<List<ContactRule>> runnable = new Callable<List<ContactRule>>() {
            public List<ContactRule> fetchRules() throws Exception {
                ContactBiz2 contactBiz2 = ContactBiz2.getInstance(GroupMemberSettingFragment.this.getContext());
                return contactBiz2.listSpeakingRestrictions(GroupMemberSettingFragment.this.sessionKey, GroupMemberSettingFragment.this.memberToken);
            }

            @Override
            public List<ContactRule> call() throws Exception {
                return fetchRules();
            }
        };
        this.getLoadingHelper().execute(runnable, new AsyncCallback<List<ContactRule>>() {
            @Override
            public void onResult(List<ContactRule> rules, Exception error) {
                if (error != null) {
                    GroupMemberSettingFragment.this.handleException(error);
                } else if (rules != null) {
                    // bindChildren already stores the new switch in noSpeakSwitch. Here it is
                    // attached to the row, which is then made visible.
                    View switchButton = GroupMemberSettingFragment.this.bindChildren(rules);
                    GroupMemberSettingFragment.this.noSpeakSwitch = (SwitchButton) switchButton;
                    GroupMemberSettingFragment.this.noSpeakItem.setVisibility(View.VISIBLE);
                    GroupMemberSettingFragment.this.noSpeakItem.addCustomView(switchButton, false);
                }

            }
        });
    }

    private void deleteFriend() {
        // Looks up the viewer's own session record for this group, passing myUserToken as both the
        // first and the third argument.
        Session session = DaoFactory.getInstance(this.getContext()).getChatGroupMemberDao().findSession(this.myUserToken, this.sessionKey, this.myUserToken);
        if (session != null) {
            // Only session types 2 and 3 set isAdmin. Any other type leaves it false, and in every
            // case the member's details are fetched next.
            if (session.getSessionType() == 2 || session.getSessionType() == 3) {
                this.isAdmin = true;
            }

            this.createChildrenAdapter();
        } else {
            // With no local record, the viewer's own details in this group are fetched, and their
            // isManager value becomes isAdmin.
            this.showProgress();
            this.getLoadingHelper().execute(new Callable<FriendDetail>() {
                public FriendDetail fetchFriend() throws Exception {
                    ContactsBiz contactsBiz = ContactsBiz.getInstance(GroupMemberSettingFragment.this.getContext());
                    return contactsBiz.fetchFriendDetail(GroupMemberSettingFragment.this.myUserToken, GroupMemberSettingFragment.this.sessionKey);
                }

                @Override
                public FriendDetail call() throws Exception {
                    return fetchFriend();
                }
            }, new AsyncCallback<FriendDetail>() {
                @Override
                public void onResult(FriendDetail profile, Exception error) {
                    GroupMemberSettingFragment.this.hideProgress();
                    if (error != null) {
                        // If the fetch fails, the screen is refreshed as a non-friend and
                        // createChildrenAdapter is never called, so the member's details are not
                        // loaded.
                        GroupMemberSettingFragment.this.refreshAsNonFriend();
                        GroupMemberSettingFragment.this.handleException(error);
                    } else {
                        GroupMemberSettingFragment.this.isAdmin = profile.isManager();
                        GroupMemberSettingFragment.this.createChildrenAdapter();
                    }

                }
            });
        }

    }

    /**
     * Fetches the member's details in this group. In this method isMaster means the member is a
     * manager.
     */
    private void createChildrenAdapter() {
        this.showProgress();
        this.getLoadingHelper().execute(new Callable<FriendDetail>() {
            public FriendDetail fetchDetail() throws Exception {
                ContactsBiz contactsBiz = ContactsBiz.getInstance(GroupMemberSettingFragment.this.getContext());
                return contactsBiz.fetchFriendDetail(GroupMemberSettingFragment.this.memberToken, GroupMemberSettingFragment.this.sessionKey);
            }

            @Override
            public FriendDetail call() throws Exception {
                return fetchDetail();
            }
        }, new AsyncCallback<FriendDetail>() {
            @Override
            public void onResult(FriendDetail profile, Exception error) {
                GroupMemberSettingFragment.this.hideProgress();
                if (error != null) {
                    GroupMemberSettingFragment.this.refreshAsNonFriend();
                    GroupMemberSettingFragment.this.handleException(error);
                } else {
                    // Both fields must be set before onInfoLoaded runs, because it reads them to
                    // decide the nickname line and whether to fetch rules.
                    GroupMemberSettingFragment.this.groupNickName = profile.getGroupNickName();
                    GroupMemberSettingFragment.this.isMaster = profile.isManager();
                    GroupMemberSettingFragment.this.onInfoLoaded(profile);
                }

            }
        });
    }

    /**
     * The switch's state comes from the first rule whose user token equals memberToken, and it is
     * checked when that rule's forbidden flag equals "Y". For example, with rules [other:"Y",
     * member:"N"] it stays unchecked. An empty list or no matching rule also leaves it unchecked.
     */
    private View bindChildren(List<ContactRule> rules) {
        boolean isChecked = false;
        if (rules.size() > 0) {
            for (int i = 0; i < rules.size(); ++i) {
                ContactRule rule = rules.get(i);
                if (rule.getUserToken().equals(this.memberToken)) {
                    isChecked = rule.getForbiddenFlag().equals("Y");
                    break;
                }
            }
        }

        this.noSpeakSwitch = (SwitchButton) View.inflate(this.getActivity(), R2.ContactsLayoutR.ios_like_switch, null);
        // The -2 wrap-content values are replaced right away by fixed sizes of 48x28 dp, converted
        // to pixels.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-2, -2);
        int height = DensityUtils.dp2px(28.0F);
        int width = DensityUtils.dp2px(48.0F);
        params.height = height;
        params.width = width;
        this.noSpeakSwitch.setLayoutParams(params);
        // The initial state is set before the listener is attached, so restoring it from the rules
        // does not call updateNoSpeak.
        this.noSpeakSwitch.setChecked(isChecked);
        this.noSpeakSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                GroupMemberSettingFragment.this.updateNoSpeak(isChecked);
            }
        });
        return this.noSpeakSwitch;
    }

    /**
     * Sends the switch's new state to the server for this member. On success nothing more happens,
     * because the switch already shows the new state.
     */
    private void updateNoSpeak(final boolean yes) {
        this.showProgress();
        this.getLoadingHelper().execute(new Callable<Void>() {
            public Void updateRemote() throws Exception {
                ContactBiz2 contactBiz2 = ContactBiz2.getInstance(GroupMemberSettingFragment.this.getContext());
                contactBiz2.setSpeakingNotAllowed(yes, GroupMemberSettingFragment.this.sessionKey, GroupMemberSettingFragment.this.memberToken);
                return null;
            }

            @Override
            public Void call() throws Exception {
                return this.updateRemote();
            }
        }, new AsyncCallback<Void>() {
            @Override
            public void onResult(Void result, Exception e) {
                GroupMemberSettingFragment.this.hideProgress();
                if (e != null) {
                    GroupMemberSettingFragment.this.handleException(e);
                    // Revert the switch without triggering the listener again
                    if (GroupMemberSettingFragment.this.noSpeakSwitch != null) {
                        GroupMemberSettingFragment.this.noSpeakSwitch.setDefaultChecked(!yes);
                    }
                }

            }
        });
    }
}
