/*
 * Shows one contact's profile. The user token comes in through the fragment arguments, and the
 * contact detail is fetched on a background loader. The root view stays hidden until showUser
 * fills in the avatar, names, children, organizations and grouping. Taps open the remark editor,
 * group selector, chat, friend-verification page or delete sheet. The editors are started with
 * request codes 100 to 102, and handleActivityResult maps those back to a remark update, a group
 * change or finishing the screen. EventBus subscriptions, held from onCreate to onDestroy, keep
 * the remark and grouping in step with changes made on other screens.
 */
package com.drasavia.ptm.contacts.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.LongUtils;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.TagDrawables;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.base.widget.ActionSheet;
import com.drasavia.android.ptm.base.widget.PTMSettingItemView;
import com.drasavia.android.ptm.base.widget.PTMTagsTextView;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.FriendInfo;
import com.drasavia.android.ptm.data.model.SessionExtra;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.R;
import com.drasavia.ptm.contacts.bean.ChildInfo;
import com.drasavia.ptm.contacts.bean.ContactDetail;
import com.drasavia.ptm.contacts.bean.GroupBean;
import com.drasavia.ptm.contacts.bean.OrganizationBean;
import com.drasavia.ptm.contacts.biz.ContactBiz2;
import com.drasavia.ptm.contacts.biz.event.ChangeType;
import com.drasavia.ptm.contacts.biz.event.FriendChangedEvent;
import com.drasavia.ptm.contacts.biz.event.RemarkChangedEvent;
import com.drasavia.ptm.contacts.biz.event.UserDetailEvent;
import com.drasavia.ptm.contacts.ui.input.FriendRequestInput;
import com.drasavia.ptm.contacts.ui.input.RemarkInput;
import com.drasavia.ptm.contacts.ui.user.AffiliationOrgFragment;
import com.drasavia.ptm.contacts.ui.user.SelectGroupFragment;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 用户资料
 */

public class UserProfileFragment extends BaseFragment implements View.OnClickListener {

    private ImageView avatarView;
    private PTMTagsTextView userNameView;
    private TextView nickNameView;
    /**
     * groupingItem shows the contact's group name, or the organization-tag label for tagged users.
     */
    public PTMSettingItemView groupingItem, memoItem, homepageItem;
    public View orgItem;
    public LinearLayout sendMsgLayout, addFriendLayout;
    private RelativeLayout bottomBar;
    public TextView deleteText;
    private RecyclerView childrenRecycler;
    /**
     * Adapter for the first row of children, holding at most the first four entries.
     */
    private BaseQuickAdapter childrenAdapter;
    private RecyclerView childrenExtraRecycler;
    /**
     * Adapter for the second row of children, holding entries five to eight.
     */
    private BaseQuickAdapter childrenExtraAdapter;
    private LinearLayout childrenLayout, childrenExtraLayout;

    private RecyclerView orgRecycler;
    private BaseQuickAdapter orgAdapter;

    private String nickName;
    /**
     * Token of the profile being shown. It comes from the arguments or setTokenIfEmpty, filters
     * incoming events, and is compared with myUserToken to detect the user's own profile.
     */
    private String userToken;
    /**
     * Handed to SelectGroupFragment when the selector opens; showUser seeds it and a picked group
     * replaces it.
     */
    private long groupId;

    /**
     * Last loaded contact detail, null until showUser runs. The remark editor, delete sheet, org
     * page and updateNickName all read it.
     */
    private ContactDetail userBean;
    /**
     * Token of the signed-in user, read from AccountPrefs in bindViews; showUser depends on it
     * being set first.
     */
    public String myUserToken;

    /**
     * Cleared for the user's own profile, for contacts on the non-friend branch and after a failed
     * load; each change is followed by refreshTitleBar.
     */
    private boolean showActions = true;
    /**
     * Root view kept so showUser can make it visible after it was hidden in initViews.
     */
    private View contentView;

    /**
     * Builds the arguments that initViews reads back; both sides must use the same
     * "extra_user_token" key.
     */
    public static Bundle newArguments(String userToken) {
        Bundle args = new Bundle();
        args.putString("extra_user_token", userToken);
        return args;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshTitleBar();
    }


    @Override
    public void onTitleBarUpdated(ViewGroup parent, IOSLikeTitleBar titleBar) {
        super.onTitleBarUpdated(parent, titleBar);
    }

    /**
     * Maps results from openRemarkEditor (100), openGroupSelector (101) and openFriendVerify
     * (102); any result other than RESULT_OK is ignored, and the method always returns false.
     */
    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                String newRemark = RemarkInput.getNewRemark(data);
                updateNickName(newRemark);
            }
        } else if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                // The selector returns a GroupBean under "group_info". Its name is shown, and its
                // id is kept for the next time the selector opens.
                GroupBean group = (GroupBean) data.getSerializableExtra("group_info");
                groupingItem.setTextContent(group.getGroupName());
                groupId = group.getGroupId();
            }
        } else if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK) {
                // A successfully sent friend request closes this profile screen.
                finishActivity();
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate rather than onResume keeps remark and friend events arriving
        // while an editor screen is on top.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Announces this token's detail screen is going away before unsubscribing; this happens
        // even when the load failed.
        EventBus.getDefault().post(new UserDetailEvent(userToken));
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_profile;
    }

    @Override
    protected void initViews(View rootView) {
        //资料加载完毕之前不显示内容
        contentView = rootView;
        rootView.setVisibility(View.GONE);
        // With null arguments, userToken keeps any value from setTokenIfEmpty; with arguments, the
        // stored value replaces it, even when the key is absent.
        Bundle args = getArguments();
        if (null != args) {
            userToken = args.getString("extra_user_token");
        }

        // Order matters: bindViews fills the fields and myUserToken that setListeners and showUser
        // (reached through loadUserData) depend on.
        bindViews(rootView);
        setListeners();
        loadUserData();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped so an editor or chat is not opened twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v == orgItem) {
            openProfileDetail();
        } else if (v == memoItem) {
            openRemarkEditor(userToken);
        } else if (v == groupingItem) {
            openGroupSelector(userToken);
        } else if (v == sendMsgLayout) {
            openChat(userToken);
        } else if (v == addFriendLayout) {
            openFriendVerify(userToken);
        } else if (v == deleteText) {
            showDeleteDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRemarkEvent(RemarkChangedEvent event) {
        // Events for other users are ignored; TextUtils.equals treats two nulls as equal.
        if (!TextUtils.equals(event.userToken, userToken)) {
            return;
        }
        updateNickName(event.remark);
    }

    /**
     * Only ChangeType.Update is handled. The session extra is read again and the group is looked
     * up by id in the local DAO. A null extra or an unknown group id leaves the label unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleFriendEvent(FriendChangedEvent event) {
        if (!TextUtils.equals(event.userToken, userToken)) {
            return;
        }
        Context context = getContext();
        DaoFactory daoFactory = DaoFactory.getInstance(context);
        if (event.type == ChangeType.Update) {
            SessionExtra sessionExtra = event.getSessionExtra(context);
            if (sessionExtra == null) {
                return;
            }
            // Tagged contacts (LongUtils.isOdd on the tag mask) show the organization label
            // instead of the group name.
            boolean unnamedOrg = LongUtils.isOdd(sessionExtra.getTagMask());
            //查询内部分组
            FriendInfo gid = daoFactory.getFriendGroupDao().getGroupById(sessionExtra.getGroupId());
            if (gid != null) {
                groupingItem.setTextContent(unnamedOrg ? getString(R.string.user_tag_org) : gid.getGroupName());
            }
        }
    }

    public void bindViews(View rootView) {
        avatarView = rootView.findViewById(R.id.iv_avatar);
        orgItem = rootView.findViewById(R.id.item_org);
        memoItem = rootView.findViewById(R.id.item_memo);
        groupingItem = rootView.findViewById(R.id.item_grouping);
        homepageItem = rootView.findViewById(R.id.item_homepage);
        userNameView = rootView.findViewById(R.id.tv_user_name);
        nickNameView = rootView.findViewById(R.id.tv_nick_name);
        sendMsgLayout = rootView.findViewById(R.id.ll_send_msg);
        addFriendLayout = rootView.findViewById(R.id.ll_add_friend);
        bottomBar = rootView.findViewById(R.id.rl_bottom_bt);
        deleteText = rootView.findViewById(R.id.tv_delete);

        childrenLayout = rootView.findViewById(R.id.ll_children);
        childrenExtraLayout = rootView.findViewById(R.id.ll_view_two);
        childrenRecycler = rootView.findViewById(R.id.recycler_view);
        // A one-span horizontal grid gives a single sideways-scrolling row of children.
        childrenRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1, OrientationHelper.HORIZONTAL, false));
        childrenAdapter = createChildrenAdapter();
        childrenRecycler.setAdapter(childrenAdapter);


        childrenExtraRecycler = rootView.findViewById(R.id.recycler_view_two);
        childrenExtraRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1, OrientationHelper.HORIZONTAL, false));
        childrenExtraAdapter = createChildrenExtraAdapter();
        childrenExtraRecycler.setAdapter(childrenExtraAdapter);


        orgRecycler = rootView.findViewById(R.id.recycler_view_org);
        // A one-span vertical grid lays organizations out as a plain list.
        orgRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1, OrientationHelper.VERTICAL, false));
        orgAdapter = createOrgAdapter();
        orgRecycler.setAdapter(orgAdapter);
        // A tap on any organization row goes through onClick(orgItem), so the fast-click guard and
        // the same detail page apply.
        orgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onClick(orgItem);
            }
        });
        // On the user's own profile, the org section, bottom action bar and rl_item row are
        // hidden, and the homepage item gets the "mine" label.
        myUserToken = AccountPrefs.getImToken(getContext());
        if (myUserToken.equals(userToken)) {
            showActions =false;
            orgItem.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_item).setVisibility(View.GONE);
            homepageItem.setLeftText(getString(R.string.setting_mine_homepage));
            refreshTitleBar();
        }
    }

    public void setListeners() {
        orgItem.setOnClickListener(this);
        memoItem.setOnClickListener(this);
        groupingItem.setOnClickListener(this);
        homepageItem.setOnClickListener(this);
        sendMsgLayout.setOnClickListener(this);
        addFriendLayout.setOnClickListener(this);
        deleteText.setOnClickListener(this);
    }

    /**
     * Fills the screen from a loaded detail and is the only place userBean and nickName are set.
     * After it runs, the editors and the delete sheet have the data they read.
     */
    public void showUser(ContactDetail detail) {
        userBean = detail;
        Glide.with(getContext()).load(detail.getAvatar())
                .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(8.0F)))
                .placeholder(R.drawable.icon_default_avatar)
                .error(R.drawable.icon_default_avatar)
                .into(avatarView);
        // nickName must be assigned before updateNickName, which falls back to it when the remark
        // is blank.
        nickName = detail.getName();
        updateNickName(detail.getRemarkName());
        // Children and organizations are bound only when viewing someone else.
        if (!myUserToken.equals(userToken)) {
            bindChildren(detail.getChildren());
            bindOrganizations(detail.getOrganizations());
        }
        String orgSourceName = detail.getOrgSourceName();
        // Tagged users get the org label as their grouping text and a badge drawable from their
        // tags. The grouping row loses its arrow and stops accepting taps.
        if (LongUtils.isOdd(detail.getUserTags())) {
            orgSourceName = getString(R.string.user_tag_org);
            userNameView.setTagsDrawable(TagDrawables.getTagsDrawable(detail.getUserTags()));
            groupingItem.hideRightImg();
            groupingItem.setEnabled(false);
        } else {
            userNameView.setTagsDrawable(0);
        }
        groupingItem.setTextContent(orgSourceName);
        // With gender 1, delete is offered and add-friend hidden. Any other value shows
        // add-friend, hides grouping and delete, and clears the title bar actions.
        if (detail.getGender() == 1) {
            addFriendLayout.setVisibility(View.GONE);
            deleteText.setVisibility(View.VISIBLE);
        } else {
            addFriendLayout.setVisibility(View.VISIBLE);
            groupingItem.setVisibility(View.GONE);
            deleteText.setVisibility(View.GONE);
            showActions = false;
            refreshTitleBar();
        }
        // groupId starts from the detail's update time and is what openGroupSelector passes until
        // a group is picked.
        groupId = detail.getUpdateTime();
        // Reveals the content hidden in initViews; a failed load never reaches this, so the screen
        // stays hidden.
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }


    public void loadUserData() {
        loadUserInfo();
    }

    /**
     * Opens FieldEditorFragment with the current remark, which may be null. RemarkInput handles
     * submission, and the result returns under code 100. This needs userBean to be loaded.
     */
    public void openRemarkEditor(String userToken) {
        Bundle args = FriendRequestInput.createArguments(userToken);
        ShellActivity.startForResult(100, new ShellActivity.Config(getContext())
                .setTitle(getString(R.string.setting_remark))
                .setFragment(FieldEditorFragment.class)
                .setArguments(FieldEditorFragment.createArgumentsWithNullableContent(userBean.getRemarkName(),
                        0, true, RemarkInput.class, args)));
    }


    /**
     * The current groupId and the token go to SelectGroupFragment; the chosen group comes back
     * under code 101.
     */
    public void openGroupSelector(String userToken) {
        Bundle args = SelectGroupFragment.newArguments(groupId, userToken);
        ShellActivity.startForResult(101, new ShellActivity.Config(getContext())
                .setFragment(SelectGroupFragment.class)
                .setTitle(getString(R.string.title_select_group))
                .setArguments(args)
        );
    }

    /**
     * Opens a one-to-one chat directly, with no result expected.
     */
    public void openChat(String userToken) {
        AppDelegateProxy.from(getContext()).openSingleChat(getContext(), userToken);
    }

    /**
     * The editor is prefilled with the verify hint formatted with the signed-in user's nickname.
     * It requires at least 1 character, and a sent request returns RESULT_OK under code 102.
     */
    public void openFriendVerify(String userToken) {
        Bundle args = FriendRequestInput.createArguments(userToken);
        ShellActivity.startForResult(102, new ShellActivity.Config(getContext())
                .setTitle(getString(R.string.title_friend_verify))
                .setFragment(FieldEditorFragment.class)
                .setArguments(FieldEditorFragment.createArgumentsWithMinLength(getString(R.string.hint_friend_verify,
                        AccountPrefs.getNickName(getContext())),
                        1, FriendRequestInput.class, args)));

    }

    /**
     * Only fills in a token when none is set yet. A later initViews with arguments still replaces
     * it.
     */
    public void setTokenIfEmpty(String userToken) {
        if (TextUtils.isEmpty(this.userToken)) {
            this.userToken = userToken;
        }
    }

    public void refreshAsNonFriend() {
        showActions = false;
        refreshTitleBar();
    }

    /**
     * Builds a sheet with a note naming the contact and one delete action tagged 1. Only tag 1
     * deletes; cancel does nothing.
     */
    public void showDeleteDialog() {
        ActionSheet actionSheet = new ActionSheet(getActivity(), R.style.pop_dialog_anim);
        actionSheet.setCancelButton(getString(R.string.cancel));
        actionSheet.addNoteAction(getString(R.string.del_friend, userBean.getDisplayName()));
        // Html.fromHtml renders the markup in the delete tip string.
        actionSheet.addAction(1, Html.fromHtml(getString(R.string.delete_friend_tip)));
        actionSheet.setListener(new ActionSheet.Listener() {
            @Override
            public void onCancel(ActionSheet actionSheet) {
            }

            @Override
            public void onAction(ActionSheet actionSheet, int tag) {
                if (tag == 1) {
                    deleteFriend();
                }
            }
        });
        actionSheet.show();
    }

    /**
     * Passes the loaded organization list to AffiliationOrgFragment; no result is expected.
     */
    public void openProfileDetail() {
        ShellActivity.start(new ShellActivity.Config(getContext())
                .setFragment(AffiliationOrgFragment.class)
                .setArguments(AffiliationOrgFragment.newArguments(userBean.getOrganizations()))
        );
    }

    /**
     * 绑定子女数据
     */
    private void bindChildren(List<ChildInfo> children) {
        // The subList calls return views, so Collections.reverse reorders the detail's own list in
        // place. For example, 6 children give row one indices 3,2,1,0 and row two 5,4. Children
        // past the eighth are not shown. An empty list changes no visibility.
        int size = children.size();
        List<ChildInfo> childs;
        //前4个显示在第一行，第5至8个显示在第二行
        if (size > 0) {
            childrenLayout.setVisibility(View.VISIBLE);
            if (size > 4) {
                childrenExtraLayout.setVisibility(View.VISIBLE);

                childs = new ArrayList<>();
                List<ChildInfo> data;
                if (size > 4) {
                    data = children.subList(0, 4);
                } else {
                    data = children.subList(0, size);
                }
                Collections.reverse(data);
                childrenAdapter.setNewData(data);

                childs = new ArrayList<>();
                if (size > 8) {
                    data = children.subList(4, 8);
                } else {
                    data = children.subList(4, size);
                }
                Collections.reverse(data);
                childrenExtraAdapter.setNewData(data);
            } else {
                childrenExtraLayout.setVisibility(View.GONE);
                // Four or fewer children reverse the whole list, so A,B,C is shown as C,B,A, and
                // the second row is hidden.
                Collections.reverse(children);
                childrenAdapter.setNewData(children);
            }
        }
    }

    /**
     * An empty list leaves orgItem at its current visibility.
     */
    private void bindOrganizations(List<OrganizationBean> organizations) {
        if (organizations.size() > 0) {
            orgItem.setVisibility(View.VISIBLE);
            orgAdapter.setNewData(organizations);
        }
    }

    private void loadUserInfo() {
        // The progress indicator shown here is hidden in the callback on both the success and
        // failure paths.
        showProgress();
        getLoadingHelper().execute(new Callable<ContactDetail>() {
            @Override
            public ContactDetail call() throws Exception {
                Context context = getContext();
                ContactBiz2 contactBiz = ContactBiz2.getInstance(context);
                // The fetch runs off the main thread through the loading helper, and the result or
                // exception is delivered to onComplete.
                return contactBiz.fetchContactDetail(userToken);
            }
        }, new AsyncCallback<ContactDetail>() {
            @Override
            public void onComplete(ContactDetail result, Exception e) {
                hideProgress();
                if (e != null) {
                    //请求失败处理方法
                    refreshAsNonFriend();
                    handleException(e);
                } else {
                    showUser(result);
                }
            }
        });

    }

    /**
     * A non-blank remark becomes the main name, with the nickname shown below through
     * text_nick_name. A blank remark shows the nickname alone and hides the second line. The
     * remark, blank or not, is written back into userBean so the editor reopens with it.
     */
    private void updateNickName(String newRemark) {
        if (!ClickUtils.isBlank(newRemark)) {
            nickNameView.setVisibility(View.VISIBLE);
            userNameView.setText(newRemark);
            nickNameView.setText(getString(R.string.text_nick_name, nickName));
        } else {
            nickNameView.setVisibility(View.GONE);
            userNameView.setText(nickName);
        }
        userBean.setRemarkName(newRemark);
    }

    /**
     * Deletes the contact using the signed-in token and the viewed token. Success finishes with
     * RESULT_OK; on failure the screen stays and the error is handled.
     */
    private void deleteFriend() {
        showProgress();
        getLoadingHelper().execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ContactBiz2 contactBiz = ContactBiz2.getInstance(getContext());
                contactBiz.deleteContact(AccountPrefs.getImToken(getContext()), userToken);
                return null;
            }
        }, new AsyncCallback<Void>() {
            @Override
            public void onComplete(Void result, Exception e) {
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
     * Each child cell gets 18dp left padding and a 4dp rounded avatar, with the default avatar
     * used while loading and on error.
     */
    private BaseQuickAdapter<ChildInfo, BaseViewHolder> createChildrenAdapter() {
        return new BaseQuickAdapter<ChildInfo, BaseViewHolder>(R.layout.item_children) {
            @Override
            protected void convert(BaseViewHolder helper, ChildInfo item) {
                bindChild(helper, item);
            }

            protected void bindChild(BaseViewHolder holder, ChildInfo item) {
                View itemView = holder.itemView;
                itemView.setPadding(DensityUtils.dp2px(18.0F), 0, 0, 0);
                ImageView imageView = holder.getView(R.id.iv_avatar);
                Glide.with(mContext).load(item.getAvatar())
                        .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(4.0F)))
                        .placeholder(R.drawable.icon_default_avatar)
                        .error(R.drawable.icon_default_avatar)
                        .into(imageView);
                holder.setText(R.id.tv_name, item.getName());
            }
        };
    }

    /**
     * Same cell binding as the first-row adapter, used for the second row of children.
     */
    private BaseQuickAdapter<ChildInfo, BaseViewHolder> createChildrenExtraAdapter() {
        return new BaseQuickAdapter<ChildInfo, BaseViewHolder>(R.layout.item_children) {
            @Override
            protected void convert(BaseViewHolder helper, ChildInfo item) {
                bindChild(helper, item);
            }

            protected void bindChild(BaseViewHolder holder, ChildInfo item) {
                View itemView = holder.itemView;
                itemView.setPadding(DensityUtils.dp2px(18.0F), 0, 0, 0);
                ImageView imageView = holder.getView(R.id.iv_avatar);
                Glide.with(mContext).load(item.getAvatar())
                        .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(4.0F)))
                        .placeholder(R.drawable.icon_default_avatar)
                        .error(R.drawable.icon_default_avatar)
                        .into(imageView);
                holder.setText(R.id.tv_name, item.getName());
            }
        };
    }

    private BaseQuickAdapter<OrganizationBean, BaseViewHolder> createOrgAdapter() {
        return new BaseQuickAdapter<OrganizationBean, BaseViewHolder>(R.layout.item_org) {
            @Override
            protected void convert(BaseViewHolder helper, OrganizationBean item) {
                bindOrganization(helper, item);
            }

            // Every row after the first gets 18dp top padding, which spaces the organization names
            // apart; the first row is left unpadded.
            protected void bindOrganization(BaseViewHolder holder, OrganizationBean item) {
                if (holder.getLayoutPosition() > 0) {
                    holder.itemView.setPadding(0, DensityUtils.dp2px(18.0F), 0, 0);
                }
                holder.setText(R.id.tv_name, item.getName());
            }
        };
    }
}
