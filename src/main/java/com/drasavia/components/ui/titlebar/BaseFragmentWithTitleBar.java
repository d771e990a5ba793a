/*
 * Fragment base that builds its content through createContentView and returns it wrapped in a
 * title bar made from a subclass-supplied config; the bar is rebuilt each time the view is
 * created.
 */
package com.drasavia.components.ui.titlebar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drasavia.components.ui.BaseFragment;

public abstract class BaseFragmentWithTitleBar extends BaseFragment implements TitleBarProvider {

    private TitleBar titleBar;


    @Override
    public TitleBar getTitleBar() {
        // Null until onCreateView has run, so getTitleBarConfig throws before then.
        return titleBar;
    }


    public TitleBarConfig getTitleBarConfig(){
        return getTitleBar().getConfig();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires a non-null container; a fragment added without one fails here.
        Context context = container.getContext();
        View contentView = createContentView(inflater, container, savedInstanceState);
        titleBar = createTitleBar(context, createTitleBarConfig(context));
        return titleBar.wrapContentView(contentView);
    }

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract TitleBarConfig createTitleBarConfig(Context context);

    public TitleBar createTitleBar(Context context, TitleBarConfig titleBarConfig){
        return new TitleBar(context, titleBarConfig);
    }

}
