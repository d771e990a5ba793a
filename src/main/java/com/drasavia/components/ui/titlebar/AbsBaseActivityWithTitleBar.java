/*
 * Activity base that wraps every content view or layout set on it in a title bar, built lazily
 * from the subclass's config.
 */
package com.drasavia.components.ui.titlebar;

import android.view.View;

import com.drasavia.components.ui.AbsBaseActivity;

public abstract class AbsBaseActivityWithTitleBar extends AbsBaseActivity implements TitleBarProvider {

    private TitleBar titleBar;

    @Override
    public void setContentView(View view) {
        super.setContentView(getTitleBar().wrapContentView(view));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(getTitleBar().wrapContentLayout(layoutResID));
    }

    @Override
    public TitleBar getTitleBar() {
        // The bar is built on first access, usually the first setContentView call, so
        // createTitleBar, and with it getTitleBarConfig, runs only once per activity instance.
        if (titleBar == null) {
            titleBar = createTitleBar();
        }
        return titleBar;
    }

    public TitleBar createTitleBar(){
        return new TitleBar(this, getTitleBarConfig());
    }

    public abstract TitleBarConfig getTitleBarConfig();



}
