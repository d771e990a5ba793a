package com.drasavia.android.components;

import android.view.View;

/**
 * The empty state of {@link ListStateView} under the names the live-course list calls.
 */
public class EmptyViewHelper {

    public static void show(View list, View emptyView) {
        ListStateView.showState(list, emptyView);
    }

    public static void hide(View list) {
        ListStateView.clearState(list);
    }
}
