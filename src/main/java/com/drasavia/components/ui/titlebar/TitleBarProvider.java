/*
 * Common type through which activities, fragments and delegates hand out their title bar.
 */
package com.drasavia.components.ui.titlebar;

public interface TitleBarProvider {
    public TitleBar getTitleBar();
}
