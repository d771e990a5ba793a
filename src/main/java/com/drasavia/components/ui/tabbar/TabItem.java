/*
 * Holds one tab's title, text color resource, normal and selected icons, and an optional view that
 * IOSLikeTabBar reuses instead of creating one.
 */
package com.drasavia.components.ui.tabbar;

public class TabItem {
    public int textColorRes;
    public String title;
    public int iconRes;
    public int selectedIconRes;
    public TabItemView tabView;

    public static TabItem create(String title, int colorRes, int iconRes, int selectedIconRes) {
        TabItem item = new TabItem();
        item.title = title;
        item.textColorRes = colorRes;
        item.iconRes = iconRes;
        item.selectedIconRes = selectedIconRes;
        return item;
    }

    /**
     * Returns this, so it can be chained after create.
     */
    public TabItem withTabView(TabItemView view) {
        this.tabView = view;
        return this;
    }
}
