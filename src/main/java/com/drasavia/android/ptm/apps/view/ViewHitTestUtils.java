/*
 * Tests whether a point in the parent's coordinates lies inside a view's layout bounds shifted by
 * its translation, counting the edges as inside.
 */
package com.drasavia.android.ptm.apps.view;

import android.view.View;

public class ViewHitTestUtils {

    public static boolean isPointInTranslatedView(View view, int x, int y) {
        // Adding 0.5 before the int cast rounds, so 10.6 becomes 11. For negative values the cast
        // truncates toward zero, so -2.7 becomes -2.
        int transX = (int) (view.getTranslationX() + 0.5f);
        int transY = (int) (view.getTranslationY() + 0.5f);
        int left = view.getLeft() + transX;
        int right = view.getRight() + transX;
        int top = view.getTop() + transY;
        int bottom = view.getBottom() + transY;
        return x >= left && x <= right && y >= top && y <= bottom;
    }

}
