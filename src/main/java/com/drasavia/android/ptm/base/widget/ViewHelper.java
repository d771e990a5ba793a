package com.drasavia.android.ptm.base.widget;

import android.content.Context;

/**
 * Holds the context a page builds its header views with.
 */
public class ViewHelper {

    private final Context context;

    private ViewHelper(Context context) {
        this.context = context;
    }

    public static ViewHelper create(Context context) {
        return new ViewHelper(context);
    }
}
