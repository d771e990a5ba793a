/*
 * Callback that IOSLikeTabBar calls with the selected tab's index, item and the bar.
 */
package com.drasavia.components.ui.tabbar;

public interface TabCheckedListener {
    void onTabChecked(int index, TabItem item, IOSLikeTabBar bar);
}
