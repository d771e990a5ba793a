/*
 * Sets a view's visibility, doing nothing when the view is null.
 */
package com.cytato.commonutils.ui;

import android.view.View;

/**
 * Visibility helpers that accept a null view.
 */
public class ViewUtil {

    public static void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hideView(View view) {
        if (view != null) {
            // INVISIBLE keeps the view's space in the layout, while GONE below frees that space.
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void goneView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
