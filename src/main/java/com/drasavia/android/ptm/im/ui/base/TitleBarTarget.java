package com.drasavia.android.ptm.im.ui.base;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.f.a.c_2;
import com.bumptech.glide.f.b.b_2;
import com.drasavia.android.ptm.base.DefaultTitleBar;
import com.drasavia.android.ptm.im.ui.message.MessageFactory;
import com.drasavia.components.ui.titlebar.TitleBarHelper;
import com.drasavia.ptm.contacts.biz.strangers.model.StrangerInfo;

/**
 * Fills the title bar from a StrangerInfo. The subtitle is the description passed through
 * MessageFactory.decodeBase64.
 */
public class TitleBarTarget extends c_2<StrangerInfo> {
    private final TitleBarHelper titleBar;

    public TitleBarTarget(TitleBarHelper titleBarHelper) {
        super();
        this.titleBar = titleBarHelper;
    }

    /**
     * A non-empty remark name takes priority over the nick name.
     */
    @Override
    public void a(StrangerInfo strangerInfo, b_2<? super StrangerInfo> transition) {
        DefaultTitleBar title = (DefaultTitleBar)titleBar.getConfig();
        title.setTitle(!TextUtils.isEmpty(strangerInfo.getRemarkName()) ? strangerInfo.getRemarkName() : strangerInfo.getNickName());
        title.setSubtitle(MessageFactory.decodeBase64(strangerInfo.getDescription()));
        // Config changes only show after applyConfig.
        titleBar.applyConfig();
    }

    @Override
    public void c(Drawable errorDrawable) {
        super.c(errorDrawable);
        // The current config is applied on error too.
        titleBar.applyConfig();
    }

    @Override
    public void a(Drawable placeholder) {}
}
