/*
 * Shows one friend application: the applier's avatar, display name, organization, tags and
 * messages, with buttons to accept, chat or edit the remark. The FriendApplyInfo and a caller
 * Intent arrive through createArguments. initViews fills the views, then fetches stranger details
 * asynchronously only to pick up an existing remark. The remark field drives both the name views
 * and the message text. It is changed by that fetch or by the result of the remark editor opened
 * under REQUEST_ID. Accepting runs agreeFriendApply asynchronously, then on success starts a
 * friends sync, opens the user's profile and finishes with the caller's Intent attached.
 */
package com.drasavia.ptm.contacts.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Consumer;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.TagDrawables;
import com.drasavia.android.ptm.base.widget.PTMSettingItemView;
import com.drasavia.android.ptm.base.widget.PTMTagsTextView;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.R2;
import com.drasavia.ptm.contacts.avatar.AvatarTransformation;
import com.drasavia.ptm.contacts.biz.ContactBiz2;
import com.drasavia.ptm.contacts.biz.FriendApplyInfo;
import com.drasavia.ptm.contacts.biz.strangers.DefaultStrangerSource;
import com.drasavia.ptm.contacts.biz.strangers.StrangerActions;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerDetail;
import com.drasavia.ptm.contacts.service.SyncContactsService;
import com.drasavia.ptm.contacts.ui.input.RemarkInput;

import java.util.Arrays;
import java.util.concurrent.Callable;

public class FriendApplyDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The Intent is carried through unchanged and handed back by finishWithCallbackData after a
     * successful accept.
     */
    public static Bundle createArguments(FriendApplyInfo item, Intent clickIntent) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_friend_apply_info", item);
        bundle.putParcelable("extra_callback_data", clickIntent);
        return bundle;
    }

    private ImageView avatarView;
    private PTMTagsTextView remarkView;
    private TextView nickNameView;
    private TextView infoView;
    private PTMSettingItemView orgItem, remarkItem;
    private Button acceptButton, sendMessageButton;

    private FriendApplyInfo applyInfo;
    /**
     * Null or empty means no remark; updateRemarkViews and buildInfoText then fall back to the
     * nickname.
     */
    private String remark;

    @Override
    protected int getLayoutId() {
        return R2.ContactsLayoutR.fragment_apply_detail;
    }

    @Override
    protected void initViews(View root) {
        Bundle arguments = getArguments();
        if (arguments == null) {
            finishActivity();
            return;
        }

        // Setting this class's loader lets the Bundle unparcel the app's FriendApplyInfo type.
        arguments.setClassLoader(getClass().getClassLoader());
        applyInfo = arguments.getParcelable("extra_friend_apply_info");
        if (applyInfo == null) {
            finishActivity();
            return;
        }

        avatarView = (ImageView) root.findViewById(R2.ContactsIdR.applier_avatar);
        remarkView = (PTMTagsTextView) root.findViewById(R2.ContactsIdR.applier_remark);
        nickNameView = (TextView) root.findViewById(R2.ContactsIdR.applier_nick_name);
        infoView = (TextView) root.findViewById(R2.ContactsIdR.applier_info_array);
        orgItem = (PTMSettingItemView) root.findViewById(R2.ContactsIdR.setting_org);
        remarkItem = (PTMSettingItemView) root.findViewById(R2.ContactsIdR.setting_remark);
        acceptButton = (Button) root.findViewById(R2.ContactsIdR.btn_accept_apply);
        sendMessageButton = root.findViewById(R2.ContactsIdR.btn_send_message);

        Glide.with(this)
                .load(applyInfo.getAvatarUrl())
                .transform(AvatarTransformation.avatarLarge())
                .placeholder(R2.ContactsMipmapR.icon_default_avatar)
                .error(R2.ContactsMipmapR.icon_default_avatar)
                .into(avatarView);

        orgItem.setTextContent(applyInfo.getOrgName());
        // The organization row is hidden when the application has no organization name.
        orgItem.setVisibility(TextUtils.isEmpty(applyInfo.getOrgName()) ? View.GONE : View.VISIBLE);

        orgItem.setOnClickListener(this);
        remarkItem.setOnClickListener(this);

        // The accept button is shown only when the status is 0; any other status hides it.
        acceptButton.setVisibility(applyInfo.getStatus() == 0 ? View.VISIBLE : View.GONE);
        sendMessageButton.setOnClickListener(this);

        acceptButton.setOnClickListener(this);

        // Draws the views from the application data right away; the remark fetched below may
        // redraw both.
        updateRemarkViews();
        updateInfoText();

        // Builds a stranger source from the current IM token and the applier's id; the get() on
        // fetchStranger's result supplies the detail to the callback.
        Callable<StrangerDetail> factory = new Callable<StrangerDetail>() {
            @Override
            public StrangerDetail call() throws Exception {
                DefaultStrangerSource source = new DefaultStrangerSource(AccountPrefs.getImToken(getContext()), applyInfo.getUserId());
                return StrangerActions.fetchStranger(Glide.with(FriendApplyDetailFragment.this), source).get();
            }
        };

        AsyncCallback<StrangerDetail> callback = new AsyncCallback<StrangerDetail>() {
            @Override
            public void onResult(StrangerDetail data, Exception e) {
                // Only the remark is taken from the detail; a null result or an error leaves the
                // nickname-based views as they are.
                if (data != null) {
                    setRemark(data.getRemark());
                }
            }
        };

        getLoadingHelper().execute(factory, callback);
    }

    @Override
    public boolean interceptBackPress() {
        return super.interceptBackPress();
    }

    /**
     * Any result under REQUEST_ID is consumed, even a cancel, which keeps the current remark; an
     * OK result with data replaces it with RemarkInput's new remark.
     */
    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ID) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                remark = RemarkInput.getNewRemark(data);
                updateRemarkViews();
                updateInfoText();
            }
            return true;
        }
        return super.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v == acceptButton) {
            acceptApply();
        } else if (v == sendMessageButton) {
            startChat();
        } else if (v == orgItem) {
            // The organization row only shows a function-not-supported toast.
            showToast(R2.ContactsStringIds.function_not_supported);
        } else if (v == remarkItem) {
            openRemarkEditor();
        }
    }

    private void setRemark(String remark) {
        this.remark = remark;
        updateRemarkViews();
        updateInfoText();
    }

    /**
     * With no remark, the remark view shows the nickname and the nickname row is hidden. With
     * remark "Bob" and nickname "bobby", the remark view shows "Bob" and the nickname row shows
     * fmt_nick filled with "bobby". The tags drawable is set again on each call.
     */
    private void updateRemarkViews() {
        if (TextUtils.isEmpty(remark)) {
            remarkView.setText(applyInfo.getNickName());
            nickNameView.setText(applyInfo.getNickName());
            nickNameView.setVisibility(View.GONE);
        } else {
            remarkView.setText(remark);
            nickNameView.setText(getString(R2.ContactsStringIds.fmt_nick, applyInfo.getNickName()));
            nickNameView.setVisibility(View.VISIBLE);
        }
        remarkView.setTagsDrawable(TagDrawables.getTagsDrawable(applyInfo.getTags()));
    }

    private void updateInfoText() {
        infoView.setText(buildInfoText());
    }

    private void startChat() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        AppDelegateProxy.from(context).openSingleChat(context, applyInfo.getUserId());
    }

    private void openRemarkEditor() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // The current remark is the editor's starting value; RemarkInput acts as the submitter and
        // gets back the bundle holding the applier's id.
        String oldRemark = remark;
        Bundle args = RemarkInput.createArguments(applyInfo.getUserId());
        ShellActivity.Config config = new ShellActivity.Config(context)
                .setTitleRes(R2.ContactsStringIds.setting_remark)
                .setFragment(FieldEditorFragment.class)
                .setArguments(FieldEditorFragment.createArguments(oldRemark, RemarkInput.class, args));

        // The editor's result comes back through handleActivityResult under the same REQUEST_ID.
        ShellActivity.startForResult(REQUEST_ID, config);


    }

    private void acceptApply() {
        // Captured by both anonymous classes below, which is why it is final.
        final Context context = getContext();
        if (context == null) {
            return;
        }

        // Paired with hideProgress at the start of the callback, which runs on both success and
        // failure.
        showProgress();

        Callable<Void> callable = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ContactBiz2 contactBiz2 = ContactBiz2.getInstance(context);
                contactBiz2.agreeFriendApply(applyInfo);
                return null;
            }
        };

        AsyncCallback<Void> callback = new AsyncCallback<Void>() {
            @Override
            public void onResult(Void data, Exception e) {
                hideProgress();
                if (e != null) {
                    handleException(e);
                } else {
                    // The profile screen is opened before this screen finishes with its result.
                    acceptButton.setVisibility(View.INVISIBLE);
                    SyncContactsService.startFriendsSync(context);
                    ShellActivity.start(new ShellActivity.Config(context)
                            .setArguments(UserProfileFragment.newArguments(applyInfo.getUserId()))
                            .setFragment(UserProfileFragment.class));
                    finishWithCallbackData();
                }
            }
        };

        getLoadingHelper().execute(callable, callback);
    }

    private void finishWithCallbackData() {
        // Reads the Intent stored by createArguments; if the arguments are gone, the extra is
        // stored as null.
        Parcelable parcelableExtra = getArguments() != null ? getArguments().getParcelable("extra_callback_data") : null;
        Intent data = new Intent();
        data.putExtra("extra_callback_data", parcelableExtra);
        finishWithResult(REQUEST_ID, data);
    }

    /**
     * Each apply message is prefixed with the remark, or the nickname when there is none, plus ":
     * ", and is followed by a blank line. For example, name "Amy" with messages "hi" and "me"
     * gives "Amy: hi\n\nAmy: me". Any non-empty builder ends in "\n\n", so removing two characters
     * is safe, and an empty list leaves an empty string.
     */
    private String buildInfoText() {
        final String name = TextUtils.isEmpty(remark) ? applyInfo.getNickName() : remark;
        final StringBuilder builder = new StringBuilder();

        CollectionUtils.forEachQuietly(Arrays.asList(applyInfo.getApplyMessages()), new Consumer<String>() {
            @Override
            public void accept(String data) {
                builder.append(name).append(": ");
                builder.append(data).append("\n\n");
            }
        });

        // 去掉最后一条后面多余的两个换行
        if (builder.length() >= 2) {
            builder.deleteCharAt(builder.length() - 1);
            builder.deleteCharAt(builder.length() - 1);
        }

        return builder.toString();
    }

    /**
     * Used both as the remark editor's request code and in finishWithResult.
     */
    private static final int REQUEST_ID = 100;
}
