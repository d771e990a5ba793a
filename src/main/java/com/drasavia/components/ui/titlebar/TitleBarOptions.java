/*
 * A mutable TitleBarConfig: visible by default, not transparent, no background until
 * setBackgroundColor, and an optional title. The title is added only in onTitleBarCreated, so
 * setting it afterward does not change a bar that was already created. The layout and update
 * callbacks do nothing, and with no setter for transparent it stays false.
 */
package com.drasavia.components.ui.titlebar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;

public class TitleBarOptions implements TitleBarConfig {
    private final Context context;
    private boolean visible = true;
    private boolean transparent;
    private Drawable background;
    private CharSequence title;

    public TitleBarOptions(Context context) {
        this.context = context;
    }

    public void setBackgroundColor(int color) {
        // Each call replaces the drawable with a new ColorDrawable; until then getBackground
        // returns null, which applyConfig passes straight to setBackground.
        background = new ColorDrawable(color);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public boolean isTransparent() {
        return transparent;
    }

    @Override
    public void onTitleBarLayout(ViewGroup titleContentView, IOSLikeTitleBar titleBar) {

    }

    @Override
    public void onTitleBarUpdated(ViewGroup titleContentView, IOSLikeTitleBar titleBar) {

    }

    @Override
    public void onTitleBarCreated(ViewGroup titleContentView, IOSLikeTitleBar titleBar) {
        // With no title set, no title view is added.
        if (title != null) {
            titleBar.addTitle(titleContentView, title);
        }
    }


    @Override
    public Drawable getBackground() {
        return background;
    }


}
