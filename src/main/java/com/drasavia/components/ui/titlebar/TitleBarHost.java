/*
 * Implemented by anything that owns a TitleBarHelper and hands it out.
 */
package com.drasavia.components.ui.titlebar;

public interface TitleBarHost {
    public TitleBarHelper getTitleBar();
}
