package com.drasavia.components.ui.tabbar;

/**
 * {@link TabCheckedListener} under the name the home screen implements.
 */
public interface OnTabCheckedChangedListener extends TabCheckedListener {
    void onTabCheckedChanged(int index, TabItem item, IOSLikeTabBar bar);

    @Override
    default void onTabChecked(int index, TabItem item, IOSLikeTabBar bar) {
        onTabCheckedChanged(index, item, bar);
    }
}
