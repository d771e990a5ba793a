/*
 * Resets a drawable to the empty state set, so no pressed, focused or similar state stays applied;
 * null is ignored.
 */
package com.drasavia.android.ptm.apps.view;

import android.graphics.drawable.Drawable;

public class DrawableUtils {

    private static final int[] EMPTY_STATE = new int[0];

    public static void clearState(Drawable drawable) {
        if (drawable != null) {
            drawable.setState(EMPTY_STATE);
        }
    }

}
