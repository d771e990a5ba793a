/*
 * Title bar configuration with a white background, the app name as title and, unless turned off, a
 * back icon that triggers the host Activity's back handling. After its own handling, each of the
 * three title bar callbacks is passed on to an optional TitleBarListener, so a screen can add its
 * own buttons. The Context given must be an Activity.
 */
package com.drasavia.android.ptm.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drasavia.components.ui.titlebar.DefaultTitleBarConfig;
import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;
import com.drasavia.uibase.iosliketitlebar.TitleBarListener;

public class BackTitleBar extends DefaultTitleBarConfig {

    private boolean backButtonVisible = true;
    private Activity activity;
    private final TitleBarListener listener;
    /**
     * This value is only stored and returned; nothing in this class uses it for layout.
     */
    private int titleBarHeight;

    public BackTitleBar(Context context, TitleBarListener listener) {
        super(context);
        this.listener = listener;
        // The cast throws ClassCastException for a non-Activity context, such as the application
        // context.
        this.activity = (Activity) context;

        setBackgroundColor(0xFFFFFFFF);
        setTitle(context.getString(AppResourceIds.ResString.app_name));
    }

    @Override
    public void onTitleBarLayout(ViewGroup rootView, IOSLikeTitleBar titleBar) {
        super.onTitleBarLayout(rootView, titleBar);
        // The flag is read when the layout callback runs, so setBackButtonVisible(false) only
        // takes effect if called before that layout pass.
        if(backButtonVisible) {
            titleBar.addIconButton(rootView, AppResourceIds.IconResources.icon_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
        }
        if(listener != null) {
            listener.onTitleBarLayout(rootView, titleBar);
        }
    }

    @Override
    public void onTitleBarCreated(ViewGroup rootView, IOSLikeTitleBar titleBar) {
        super.onTitleBarCreated(rootView, titleBar);
        if(listener != null) {
            listener.onTitleBarCreated(rootView, titleBar);
        }
    }

    @Override
    public void onTitleBarUpdated(ViewGroup rootView, IOSLikeTitleBar titleBar) {
        super.onTitleBarUpdated(rootView, titleBar);
        if(listener !=null) {
            listener.onTitleBarUpdated(rootView, titleBar);
        }
    }

    public void setBackButtonVisible(boolean visible) {
        backButtonVisible = visible;
    }

    public void setTitleBarHeight(int height) {
        titleBarHeight = height;
    }

    public int getTitleBarHeight() {
        return titleBarHeight;
    }
}
