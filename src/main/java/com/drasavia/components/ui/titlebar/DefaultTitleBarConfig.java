/*
 * Mutable title bar settings: enabled and hidden flags, an optional title and a solid-color
 * background, with the title applied to the bar through the creation callback.
 */
package com.drasavia.components.ui.titlebar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;

public class DefaultTitleBarConfig implements TitleBarConfig{
    /**
     * Enabled unless turned off; hidden is set through setTitleBarVisible. The bar shows while it
     * is enabled and not hidden.
     */
    private boolean enabled = true;
    private boolean hidden;
    private CharSequence title;
    private Drawable background;
    private final Context context;

    public DefaultTitleBarConfig(Context context){
        this.context = context;
    }

    public void setBackgroundColor(int color){
        // Each call replaces the background with a new solid-color drawable; until the first call
        // getBackground returns null.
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

    public void setTitleBarVisible(boolean visible) {
        this.hidden = !visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    @Override
    public boolean isVisible() {
        // For example, an enabled config after setTitleBarVisible(false) has hidden true and so
        // returns false here; a disabled config returns false whatever hidden is.
        return enabled && !hidden;
    }

    @Override
    public boolean isTransparent() {
        // Always opaque; this config has no setter for transparency.
        return false;
    }

    @Override
    public void onTitleBarLayout(ViewGroup decorView, IOSLikeTitleBar titleBar) {


    }

    @Override
    public void onTitleBarCreated(ViewGroup decorView, IOSLikeTitleBar titleBar) {
        // The title is added only when the bar is created; setTitle afterwards shows nothing
        // through this config, as onTitleBarUpdated does nothing.
        if (title != null) {
            titleBar.addTitle(decorView, title);
        }
    }

    @Override
    public void onTitleBarUpdated(ViewGroup decorView, IOSLikeTitleBar titleBar) {

    }

    @Override
    public Drawable getBackground() {
        return background;
    }
}
