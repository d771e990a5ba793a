/*
 * Title bar settings that TitleBarHelper.applyConfig reads, plus the TitleBarListener callbacks
 * that the title bar view is given.
 */
package com.drasavia.components.ui.titlebar;

import android.graphics.drawable.Drawable;

import com.drasavia.uibase.iosliketitlebar.TitleBarListener;

public interface TitleBarConfig extends TitleBarListener {
    boolean isVisible();
    boolean isTransparent();
    Drawable getBackground();
}
