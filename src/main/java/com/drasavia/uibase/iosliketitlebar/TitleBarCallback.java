package com.drasavia.uibase.iosliketitlebar;

import android.view.ViewGroup;

/**
 * A {@link TitleBarListener} under the names screens implement: attached fills the left
 * container, shown the centre and refreshed the right.
 */
public interface TitleBarCallback extends TitleBarListener {
    void onTitleBarAttached(ViewGroup left, IOSLikeTitleBar titleBar);

    void onTitleBarShown(ViewGroup center, IOSLikeTitleBar titleBar);

    void onTitleBarRefreshed(ViewGroup right, IOSLikeTitleBar titleBar);

    @Override
    default void onTitleBarLayout(ViewGroup left, IOSLikeTitleBar titleBar) {
        onTitleBarAttached(left, titleBar);
    }

    @Override
    default void onTitleBarCreated(ViewGroup center, IOSLikeTitleBar titleBar) {
        onTitleBarShown(center, titleBar);
    }

    @Override
    default void onTitleBarUpdated(ViewGroup right, IOSLikeTitleBar titleBar) {
        onTitleBarRefreshed(right, titleBar);
    }
}
