package com.drasavia.android.ptm.im.ui.base;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.drasavia.android.ptm.base.DefaultTitleBar;
import com.drasavia.android.ptm.im.ui.message.MessageFactory;
import com.drasavia.components.ui.titlebar.TitleBarHelper;
import com.drasavia.ptm.contacts.biz.strangers.model.StrangerInfo;

/**
 * Fills the title bar from a StrangerInfo. The subtitle is the description passed through
 * MessageFactory.decodeBase64.
 */
public class TitleBarTarget extends CustomTarget<StrangerInfo> {
    private final TitleBarHelper titleBar;

    public TitleBarTarget(TitleBarHelper titleBarHelper) {
        super();
        this.titleBar = titleBarHelper;
    }

    /**
     * A non-empty remark name takes priority over the nick name.
     */
    @Override
    public void onResourceReady(StrangerInfo strangerInfo, Transition<? super StrangerInfo> transition) {
        DefaultTitleBar title = (DefaultTitleBar)titleBar.getConfig();
        title.setTitle(!TextUtils.isEmpty(strangerInfo.getRemarkName()) ? strangerInfo.getRemarkName() : strangerInfo.getNickName());
        title.setSubtitle(MessageFactory.decodeBase64(strangerInfo.getDescription()));
        // Config changes only show after applyConfig.
        titleBar.applyConfig();
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        // The current config is applied on error too.
        titleBar.applyConfig();
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {}
}
