/*
 * Shows a subclass layout in a wrap-content PopupWindow placed relative to an anchor view's
 * position on screen. show inflates the layout through createContentView, which runs the
 * onContentViewCreated hook before the view is handed to the window, and then opens the window.
 * dismiss closes the window from the latest show call and does nothing if show has not run.
 */
package com.drasavia.android.ptm.base.widget.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.drasavia.android.ptm.base.AppResourceIds;

import org.dxw.android.view.ViewDecorator;

public abstract class AnchoredPopup {
    private Activity activity;
    private View anchorView;
    private PopupWindow popupWindow;

    public AnchoredPopup(Activity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
    }

    public abstract int getLayoutId();

    /**
     * view创建完成
     */
    public void onContentViewCreated(View rootView) {
        // do nothing
    }

    /**
     * 创建内容View
     */
    public View createContentView() {
        View view =  View.inflate(activity, getLayoutId(), null);
        onContentViewCreated(view);
        return view;
    }

    /**
     * Each call builds a new PopupWindow, so the field tracks only the most recent one.
     */
    public void show() {
        popupWindow = new PopupWindow(createContentView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        /** 默认动画 */
        popupWindow.setAnimationStyle(AppResourceIds.Style.scale_in_anim);
        // A transparent background, together with focusable and outside-touchable, lets a touch
        // outside the popup or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        // With RIGHT|TOP gravity, x is measured from the right edge of the screen. For example, an
        // anchor 200 wide and 100 high at screen y 300 gives x = 50 and y = 300 + 155 = 455, which
        // is below the anchor's bottom at 400.
        popupWindow.showAtLocation(anchorView, Gravity.RIGHT | Gravity.TOP,
                (int) (anchorView.getWidth() * 0.25), (int) (location[1] + anchorView.getHeight() * 1.55));
        ViewDecorator.decorate(popupWindow.getContentView());
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
