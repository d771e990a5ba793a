package com.drasavia.components.ui.titlebar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;

public class DefaultTitleBarConfig implements TitleBarConfig{
    /**
     * Enabled unless turned off. hidden has no setter here, so isHidden always returns false for
     * this class.
     */
    private boolean enabled = true;
    private boolean hidden;
    private CharSequence title;
    /**
     * Null until setBackgroundColor is called.
     */
    private Drawable background;
    private final Context context;

    public DefaultTitleBarConfig(Context context){
        this.context = context;
    }

    public void setBackgroundColor(int color){
        background = new ColorDrawable(color);
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    public void setTitle(CharSequence title){
        this.title = title;
    }

    public CharSequence getTitle(){
        return this.title;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    @Override
    public void onAddLeftItems(ViewGroup decorView, IOSLikeTitleBar titleBar) {


    }

    @Override
    public void onAddTitle(ViewGroup decorView, IOSLikeTitleBar titleBar) {
        // A null title leaves the bar without a title view.
        if (title != null) {
            titleBar.addTitle(decorView, title);
        }
    }

    @Override
    public void onAddRightItems(ViewGroup decorView, IOSLikeTitleBar titleBar) {

    }

    @Override
    public Drawable getBackground() {
        return background;
    }
}
