package com.drasavia.uibase.iosliketitlebar;

import android.view.ViewGroup;

/**
 * Fills the three containers of an {@link IOSLikeTitleBar}; each call gets the emptied container.
 */
public interface TitleBarListener {
    /**
     * The left container, e.g. the back button.
     */
    void onTitleBarLayout(ViewGroup left, IOSLikeTitleBar titleBar);

    /**
     * The centre container, e.g. the title.
     */
    void onTitleBarCreated(ViewGroup center, IOSLikeTitleBar titleBar);

    /**
     * The right container, e.g. text or icon buttons.
     */
    void onTitleBarUpdated(ViewGroup right, IOSLikeTitleBar titleBar);
}
