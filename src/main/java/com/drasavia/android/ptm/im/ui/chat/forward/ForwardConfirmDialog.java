/*
 * Shows a confirmation dialog that previews the pending forward object and the chosen recipient
 * before sending. Each constructor fixes the recipient as either a user source or session params
 * and leaves the other null. After the content view is inflated, afterOnCreate looks up the two
 * loader views, makes this dialog their callback and starts a load for whichever recipient was
 * given. The result arrives in onLoaded for a session or onStrangerBound for a user, and each
 * fills in the avatar, the name and the tag icons. Pressing confirm dismisses the dialog and then
 * runs the caller's listener.
 */
package com.drasavia.android.ptm.im.ui.chat.forward;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.drasavia.android.ptm.base.TagDrawables;
import com.drasavia.android.ptm.base.widget.PTMTagsTextView;
import com.drasavia.android.ptm.base.widget.dialog.AbstractContentDialog;
import com.drasavia.android.ptm.im.R;
import com.drasavia.ptm.contacts.avatar.AvatarLoader;
import com.drasavia.ptm.contacts.avatar.AvatarTransformation;
import com.drasavia.ptm.contacts.biz.strangers.SessionStrangerParams;
import com.drasavia.ptm.contacts.biz.strangers.SessionStrangerTarget;
import com.drasavia.ptm.contacts.biz.strangers.StrangerActions;
import com.drasavia.ptm.contacts.biz.strangers.StrangerCallback;
import com.drasavia.ptm.contacts.biz.strangers.UserStrangerTarget;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerDetail;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerSource;
import com.drasavia.ptm.contacts.biz.strangers.session.SessionStrangerInfo;

/**
 * 发送确认框
 */
public class ForwardConfirmDialog extends AbstractContentDialog implements UserStrangerTarget.Callback, StrangerCallback<SessionStrangerTarget, SessionStrangerInfo> {

    //用户资料
    private final StrangerSource userInfo;

    //会话资料
    private final SessionStrangerParams sessionInfo;

    /**
     * Used as the Glide request scope for every load here and as the context for AvatarLoader.
     */
    private final Activity activity;

    //用户资料加载
    private UserStrangerTarget userTarget;

    //会话信息加载
    private SessionStrangerTarget sessionTarget;

    //头像
    private ImageView avatarView;

    //昵称
    private PTMTagsTextView nickNameView;

    //待转发对象
    private ObjectPendingToForward forwardObject;

    //确认监听器
    private View.OnClickListener confirmListener;


    /**
     * User recipient: sessionInfo is set to null, so afterOnCreate starts no session load.
     */
    ForwardConfirmDialog(Activity context, StrangerSource userInfo,
                               ObjectPendingToForward object, View.OnClickListener listener) {
        super(context, R.style.dialog);
        this.activity = context;
        this.userInfo = userInfo;
        this.sessionInfo = null;
        this.forwardObject = object;
        bindCancelListener(context, listener);
    }

    /**
     * Session recipient: userInfo is set to null, so afterOnCreate starts no user load.
     */
    ForwardConfirmDialog(Activity context, SessionStrangerParams info,
                               ObjectPendingToForward object, View.OnClickListener listener) {
        super(context, R.style.dialog);
        this.activity = context;
        this.sessionInfo = info;
        this.userInfo = null;
        this.forwardObject = object;
        bindCancelListener(context, listener);
    }

    /**
     * Besides installing the cancel handler, this stores the confirm listener that onClick runs
     * once the dialog has been dismissed.
     */
    private void bindCancelListener(final Activity activity, View.OnClickListener listener) {
        this.confirmListener = listener;

        //取消时停止加载
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling clears pending Glide loads into the session target and the avatar, and
                // unhooks the user target, so a late result does not land in a closed dialog.
                Glide.with(activity).clear((View) sessionTarget);
                userTarget.setCallback(null);
                Glide.with(activity).clear(avatarView);
            }
        });
    }

    /**
     * Inflated with no root, and the layout must contain every id that afterOnCreate looks up.
     */
    @Override
    public View onCreateContentView() {
        return View.inflate(getContext(), R.layout.dialog_prompt_forward, null);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The base setup runs before the views below are looked up.
        super.afterOnCreate(savedInstanceState);
        //初始化视图
        sessionTarget = (SessionStrangerTarget) findViewById(R.id.session_stranger_target);
        userTarget = (UserStrangerTarget) findViewById(R.id.user_stranger_target);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nickNameView = (PTMTagsTextView) findViewById(R.id.tv_nick_name);
        // The frame that receives the preview of the pending object through fillPreview.
        FrameLayout parent = (FrameLayout) findViewById(R.id.parent);

        //添加预览视图
        forwardObject.fillPreview(parent);

        setTitle(getContext().getString(R.string.forward_to));
        setPositiveButton(getContext().getString(R.string.send));
        // Both callbacks are attached before either load below is started.
        sessionTarget.setCallback(this);
        userTarget.setCallback(this);

        //查询资料细节
        if (sessionInfo != null) {
            // Given the constructors, at most one of these two loads runs.
            StrangerActions.load(Glide.with(activity), sessionInfo, sessionTarget);
        }
        if (userInfo != null) {
            StrangerActions.load(Glide.with(activity), userInfo, userTarget);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the confirm button runs the listener, and the dialog is already dismissed when the
        // listener starts forwarding.
        if (v == mTvConfirm) {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        }
    }

    /**
     * The remark is preferred and the nickname is used when it is empty. Sessions of type 1 get a
     * direct Glide load with the default-avatar placeholder and the small avatar transform. Every
     * other type goes through AvatarLoader with the session's user id.
     */
    @Override
    public void onLoaded(SessionStrangerTarget sessionStrangerPage, SessionStrangerInfo info) {
        String nickName = TextUtils.isEmpty(info.getRemark()) ? info.getNickname() : info.getRemark();
        if (info.getType() == 1) {
            //加载头像
            Glide.with(activity).load(info.getAvatarUrl()).placeholder(R.drawable.icon_default_avatar).error(R.drawable.icon_default_avatar).transform(AvatarTransformation.avatarSmall()).into(avatarView);
        } else {
            AvatarLoader.load(activity, info.getUserId(), info.getAvatarUrl(), avatarView);
        }
        nickNameView.setText(nickName);
        // The tag icons are derived from the session's tag flags.
        nickNameView.setTagsDrawable(TagDrawables.forSession(info.getTagFlags()));
    }

    /**
     * Unlike the session path, the user avatar is always loaded straight through Glide.
     */
    @Override
    public void onStrangerBound(UserStrangerTarget target, StrangerSource source, StrangerDetail detail) {
        // The remark is preferred, and the nickname is used when it is empty.
        String nickName = TextUtils.isEmpty(detail.getRemark()) ? detail.getNickName() : detail.getRemark();
        //加载头像
        Glide.with(activity).load(detail.getAvatarUrl()).placeholder(R.drawable.icon_default_avatar).error(R.drawable.icon_default_avatar).transform(AvatarTransformation.avatarSmall()).into(avatarView);
        nickNameView.setText(nickName);
        // The tag icons come from the user detail's tags, not from session flags.
        nickNameView.setTagsDrawable(TagDrawables.forUser(detail.getTags()));
    }

}
