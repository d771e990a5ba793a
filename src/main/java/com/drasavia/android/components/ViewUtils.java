package com.drasavia.android.components;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    /**
     * Shows the empty view in the list's place, see {@link ListStateView}.
     */
    public static void setEmptyView(View list, View emptyView, ViewGroup.LayoutParams params) {
        ListStateView.showState(list, emptyView, params);
    }
}
