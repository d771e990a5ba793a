package com.drasavia.uibase.iosliketitlebar;

import android.view.ViewGroup;

/**
 * A {@link TitleBarListener} under the names of content that sets up the left, centre and right
 * containers itself.
 */
public interface TitleBarContentProvider extends TitleBarListener {
    void setupLeftView(ViewGroup left, IOSLikeTitleBar titleBar);

    void setupCenterView(ViewGroup center, IOSLikeTitleBar titleBar);

    void setupRightView(ViewGroup right, IOSLikeTitleBar titleBar);

    @Override
    default void onTitleBarLayout(ViewGroup left, IOSLikeTitleBar titleBar) {
        setupLeftView(left, titleBar);
    }

    @Override
    default void onTitleBarCreated(ViewGroup center, IOSLikeTitleBar titleBar) {
        setupCenterView(center, titleBar);
    }

    @Override
    default void onTitleBarUpdated(ViewGroup right, IOSLikeTitleBar titleBar) {
        setupRightView(right, titleBar);
    }
}
