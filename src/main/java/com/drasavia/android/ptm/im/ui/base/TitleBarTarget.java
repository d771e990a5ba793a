/*
 * Glide delivers a session's stranger info asynchronously to a title bar, and the bar's config is
 * reapplied on each outcome.
 */
package com.drasavia.android.ptm.im.ui.base;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.drasavia.components.ui.titlebar.DefaultTitleBarConfig;
import com.drasavia.components.ui.titlebar.TitleBarHelper;
import com.drasavia.ptm.contacts.biz.strangers.session.SessionStrangerInfo;

/**
 * Fills the title bar's title from the session's info.
 */
public class TitleBarTarget extends CustomTarget<SessionStrangerInfo> {
    private final TitleBarHelper titleBar;

    public TitleBarTarget(TitleBarHelper titleBarHelper) {
        super();
        this.titleBar = titleBarHelper;
    }

    @Override
    public void onResourceReady(SessionStrangerInfo strangerInfo, Transition<? super SessionStrangerInfo> transition) {
        // Casts the config and throws ClassCastException if the helper holds any other config
        // type.
        DefaultTitleBarConfig title = (DefaultTitleBarConfig)titleBar.getConfig();
        // A non-empty remark name wins, and otherwise the nickname is shown even if it is empty.
        title.setTitle(!TextUtils.isEmpty(strangerInfo.getRemarkName()) ? strangerInfo.getRemarkName() : strangerInfo.getNickName());
        titleBar.applyConfig();
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        // Re-applies the existing config with the title unchanged.
        titleBar.applyConfig();
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {}
}
