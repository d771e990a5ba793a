// Stand-in for the in-house library's org.dxw.android.util.ViewUtils (not available): view tree
// helpers.
package org.dxw.android.util;

import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;

public class ViewUtils {

    /**
     * The view's window root: the nearest view, from this one up, whose layout params are the
     * window's (WindowManager.LayoutParams); null when the view is not attached to a window.
     */
    public static View findWindowRoot(View view) {
        View current = view;
        while (current != null) {
            if (current.getLayoutParams() instanceof WindowManager.LayoutParams) {
                return current;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return null;
    }
}
