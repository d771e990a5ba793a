// Stand-in for the in-house library's org.dxw.android.view.ViewDecorator (not available): sets
// off a floating window's content from what lies behind it.
package org.dxw.android.view;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import org.dxw.android.util.ViewUtils;

public class ViewDecorator {
    private static final float DIM_AMOUNT = 0.3f;

    /** Dims what lies behind the window showing view; does nothing while it shows in none. */
    public static void decorate(View view) {
        View root = ViewUtils.findWindowRoot(view);
        if (root == null) {
            return;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = DIM_AMOUNT;
        WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.updateViewLayout(root, params);
    }
}
