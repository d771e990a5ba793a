/*
 * Confirmation dialog shown before forwarding: it previews the pending object and shows the avatar
 * and display name of the chosen recipient, which is either a session or a user. Each constructor
 * sets exactly one of the two sources, and initViews binds whichever is non-null to its matching
 * target view, with this dialog registered as callback on both targets. bindSession and bindUser
 * write the loaded info into the shared avatar and nickname views. A click on the confirm button
 * is passed on to the listener given at construction, and cancelling clears pending Glide loads.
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
import com.drasavia.android.ptm.base.SessionTagUtils;
import com.drasavia.android.ptm.base.widget.PTMTagsTextView;
import com.drasavia.android.ptm.base.widget.dialog.CustomContentDialog;
import com.drasavia.android.ptm.im.R;
import com.drasavia.ptm.contacts.avatar.AvatarLoader;
import com.drasavia.ptm.contacts.avatar.AvatarOptions;
import com.drasavia.ptm.contacts.biz.strangers.SenderBinder;
import com.drasavia.ptm.contacts.biz.strangers.SessionStrangerTarget;
import com.drasavia.ptm.contacts.biz.strangers.StrangerAvatarBinder;
import com.drasavia.ptm.contacts.biz.strangers.UserStrangerTarget;
import com.drasavia.ptm.contacts.biz.strangers.session.SessionSource;
import com.drasavia.ptm.contacts.biz.strangers.session.StrangerInfo;
import com.drasavia.ptm.contacts.biz.strangers.user.UserInfo;
import com.drasavia.ptm.contacts.biz.strangers.user.UserSource;

public class ForwardPromptDialog extends CustomContentDialog implements UserStrangerTarget.Callback, SenderBinder<SessionStrangerTarget, StrangerInfo> {

    private ImageView avatarView;
    private PTMTagsTextView nickNameView;
    private final Activity activity;
    private final SessionSource sessionSource;
    private final UserSource userSource;
    private SessionStrangerTarget sessionTarget;
    private UserStrangerTarget userTarget;
    private ObjectPendingToForward pendingForward;
    private View.OnClickListener clickListener;

    /**
     * Builds the dialog for a user recipient; sessionSource stays null, so initViews binds only
     * the user target.
     */
    ForwardPromptDialog(Activity activity, UserSource source, ObjectPendingToForward pendingForward, View.OnClickListener listener) {
        super(activity, R.style.dialog);
        this.activity = activity;
        sessionSource = null;
        userSource = source;
        this.pendingForward = pendingForward;
        bindListeners(activity, listener);
    }

    /**
     * Session counterpart of the constructor above; userSource stays null, so only the session
     * target gets bound.
     */
    ForwardPromptDialog(Activity activity, SessionSource source, ObjectPendingToForward pendingForward, View.OnClickListener listener) {
        super(activity, R.style.dialog);
        this.activity = activity;
        sessionSource = source;
        userSource = null;
        this.pendingForward = pendingForward;
        bindListeners(activity, listener);
    }

    /**
     * Keeps the confirm listener and registers the cancel cleanup; the cleanup reads sessionTarget
     * and avatarView when the cancel happens, not here, so it clears the views that initViews
     * looked up later.
     */
    private void bindListeners(final Activity activity, View.OnClickListener listener) {
        clickListener = listener;
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Stop pending image loads for the target and avatar views
                Glide.with(activity).clear((View) sessionTarget);
                Glide.with(activity).clear(avatarView);
            }
        });
    }

    @Override
    public View createContentView() {
        return View.inflate(getContext(), R.layout.dialog_prompt_forward, null);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Views are looked up before the sources are bound below, because the bind callbacks write
        // into avatarView and nickNameView.
        sessionTarget = (SessionStrangerTarget) findViewById(R.id.session_stranger_target);
        userTarget = (UserStrangerTarget) findViewById(R.id.user_stranger_target);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nickNameView = (PTMTagsTextView) findViewById(R.id.tv_nick_name);

        FrameLayout viewHolder = (FrameLayout) findViewById(R.id.parent);
        // The pending object draws its own preview into the parent frame.
        pendingForward.showPreview(viewHolder);
        setTitleText(getContext().getString(R.string.forward_to));
        setConfirmText(getContext().getString(R.string.send));

        sessionTarget.setCallback(this);
        userTarget.setCallback(this);

        // Only one of the two sources is non-null, so only one of these bindings runs.
        if (sessionSource != null) {
            StrangerAvatarBinder.bindSessionStranger(Glide.with(activity), sessionSource, sessionTarget);
        }
        if (userSource != null) {
            StrangerAvatarBinder.bindUserStranger(Glide.with(activity), userSource, userTarget);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first for every click; only the confirm button reaches the caller's
        // listener, and a null listener is skipped.
        if (v == confirmButton) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    }

    @Override
    public void bindSession(SessionStrangerTarget t, StrangerInfo m) {
        // The alias wins when it is non-empty: an empty alias with nickname "nick" shows "nick".
        String nickName = !TextUtils.isEmpty(m.getAlias()) ? m.getAlias() : m.getNickName();
        // Type 1 loads the avatar URL directly, using the default avatar as placeholder and error
        // image; any other type goes through AvatarLoader keyed by the session id.
        if (m.getType() == 1) {
            Glide.with(activity).load(m.getAvatar())
                    .placeholder(R.drawable.icon_default_avatar)
                    .error(R.drawable.icon_default_avatar)
                    .apply(AvatarOptions.create())
                    .into(avatarView);
        } else {
            AvatarLoader.load(activity, m.getSessionId(), m.getAvatar(), avatarView);
        }
        nickNameView.setText(nickName);
        // Session info uses the IM tag mapping, while bindUser below uses the session tag mapping.
        nickNameView.setTagsDrawable(SessionTagUtils.getImTag(m.getTags()));
    }

    @Override
    public void bindUser(UserStrangerTarget t, UserSource s, UserInfo m) {
        // Same alias-first rule as bindSession; user avatars always load by URL through Glide.
        String nickName = !TextUtils.isEmpty(m.getAlias()) ? m.getAlias() : m.getNickName();
        Glide.with(activity).load(m.getAvatar())
                .placeholder(R.drawable.icon_default_avatar)
                .error(R.drawable.icon_default_avatar)
                .apply(AvatarOptions.create())
                .into(avatarView);
        nickNameView.setText(nickName);
        nickNameView.setTagsDrawable(SessionTagUtils.getSessionTag(m.getTags()));
    }

}
