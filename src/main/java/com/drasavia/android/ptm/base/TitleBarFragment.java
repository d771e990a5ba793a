/*
 * Fragment whose view is its inflated layout wrapped in a TitleBar it creates itself, rather than
 * the host activity's title bar. By default a BackTitleBar configures the bar and receives this
 * fragment as listener, so the title bar callbacks from BaseFragment run here. Subclasses can swap
 * the config through createTitleBarDelegate.
 */
package com.drasavia.android.ptm.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drasavia.components.ui.titlebar.TitleBar;
import com.drasavia.components.ui.titlebar.TitleBarConfig;
import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;

public abstract class TitleBarFragment extends BaseFragment{

    private TitleBar titleBar;

    public TitleBarFragment() {
    }


    @Override
    public TitleBarConfig getTitleBar2() {
        // Throws ClassCastException if createTitleBarDelegate is overridden to return anything
        // other than a BackTitleBar.
        return getBackTitleBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires a non-null container; a fragment added without one fails here.
        Context context = container.getContext();
        View content = super.onCreateView(inflater, container, savedInstanceState);
        titleBar = createTitleBar(context);
        return titleBar.wrap(content);
    }

    @Override
    public TitleBar getTitleBar(){
        // Null until onCreateView has run.
        return titleBar;
    }

    public BackTitleBar getBackTitleBar(){
        return (BackTitleBar) getTitleBar().getConfig();
    }

    public TitleBar createTitleBar(Context context){
        TitleBarConfig delegate = createTitleBarDelegate(context);
        return new TitleBar(context, delegate);

    }

    public TitleBarConfig createTitleBarDelegate(Context context) {
        return new BackTitleBar(context, this);
    }

    @Override
    public void onTitleBarCreated(ViewGroup container, IOSLikeTitleBar titleBar) {
    }

    @Override
    public boolean interceptBackPress() {
        return false;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onTitleBarUpdated(ViewGroup container, IOSLikeTitleBar titleBar) {
    }

    @Override
    public void onTitleBarLayout(ViewGroup container, IOSLikeTitleBar titleBar) {
    }

}
