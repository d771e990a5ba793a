/*
 * Activity base that wraps every content view, set through either setContentView overload, in a
 * lazily created TitleBar. The bar is built by createTitleBar from the config returned by
 * createTitleBarCallbacks, a BackTitleBar bound to this activity, and getTitleBarSettings casts
 * that config back. Subclasses that override createTitleBarCallbacks must keep returning a
 * BackTitleBar, or that cast throws. The three title-bar hooks are empty defaults for subclasses.
 */
package com.drasavia.android.ptm.base;

import android.view.View;
import android.view.ViewGroup;

import com.drasavia.android.ptm.base.medias.picker.PickerListener;
import com.drasavia.components.ui.titlebar.TitleBar;
import com.drasavia.components.ui.titlebar.TitleBarConfig;
import com.drasavia.components.ui.titlebar.TitleBarProvider;
import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;
import com.drasavia.uibase.iosliketitlebar.TitleBarCallback;

/**
 * 内容带标题栏的基类
 */
public abstract class BaseActivityWithTitleBar extends BaseActivity implements PickerListener, TitleBarProvider, TitleBarCallback {

    private TitleBar titleBar;

    @Override
    public void setContentView(View view) {
        // getTitleBar builds the bar on first use, so setting the content is what normally creates
        // it.
        super.setContentView(getTitleBar().wrapContent(view));
    }

    @Override
    public void setContentView(int layoutId) {
        super.setContentView(getTitleBar().wrapContent(layoutId));
    }


    @Override
    public TitleBar getTitleBar() {
        if (titleBar == null) {
            titleBar = createTitleBar();
        }

        return titleBar;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public TitleBar createTitleBar() {
        return new TitleBar(this, createTitleBarCallbacks());
    }

    public BackTitleBar getTitleBarSettings() {
        return (BackTitleBar) getTitleBar().getConfig();
    }

    public TitleBarConfig createTitleBarCallbacks() {
        return new BackTitleBar(this, this);
    }

    @Override
    public void onTitleBarAttached(ViewGroup content, IOSLikeTitleBar titleBar) {
    }

    @Override
    public void onTitleBarShown(ViewGroup content, IOSLikeTitleBar titleBar) {
    }

    @Override
    public void onTitleBarRefreshed(ViewGroup content, IOSLikeTitleBar titleBar) {
    }
}
