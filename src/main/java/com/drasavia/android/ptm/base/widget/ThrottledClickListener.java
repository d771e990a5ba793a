/*
 * Forwards view clicks to onSafeClick unless AppUtils.ClickUtils.isFastClick() reports the click
 * as too quick.
 */
package com.drasavia.android.ptm.base.widget;

import android.view.View;

import com.drasavia.android.ptm.base.AppUtils;

/**
 * View.OnClickListener 的代理类. 拦截连续快速的点击事件.
 */
public abstract class ThrottledClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (AppUtils.ClickUtils.isFastClick()) {
            return;
        }
        onSafeClick(v);
    }

    public abstract void onSafeClick(View v);
}
