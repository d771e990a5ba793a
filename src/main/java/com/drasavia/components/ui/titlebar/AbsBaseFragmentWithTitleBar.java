/*
 * Fragment base that puts a title bar above the subclass's content. The final
 * createContentWithTitleBar builds the content, asks the subclass for a config, wraps the content
 * through a TitleBarHelper and keeps that helper for getTitleBar.
 */
package com.drasavia.components.ui.titlebar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drasavia.components.ui.AbsBaseFragment;

public abstract class AbsBaseFragmentWithTitleBar extends AbsBaseFragment implements TitleBarHost {
    private TitleBarHelper titleBar;

    @Override
    public final View createContentWithTitleBar(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        Context context = parent.getContext();
        View content = createContent(inflater, parent, state);
        // The content is built before the title bar; subclasses can override createTitleBar to
        // return their own helper.
        this.titleBar = createTitleBar(context, createTitleBarConfig(context));
        return this.titleBar.wrapContent(content);
    }

    public abstract View createContent(LayoutInflater inflater, ViewGroup parent, Bundle state);

    public TitleBarHelper createTitleBar(Context context, TitleBarConfig config) {
        return new TitleBarHelper(context, config);
    }

    public abstract TitleBarConfig createTitleBarConfig(Context context);

    @Override
    public TitleBarHelper getTitleBar() {
        return this.titleBar;
    }

    public TitleBarConfig getTitleBarConfig() {
        // Works only after createContentWithTitleBar has run; before that getTitleBar returns
        // null.
        return getTitleBar().getConfig();
    }
}
