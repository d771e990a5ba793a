package com.drasavia.uibase.iosliketitlebar;

import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the left and right containers equally wide (the wider content wins), so the centre
 * container stays in the middle of the bar.
 */
public class TitleBarLayoutChangeListener implements View.OnLayoutChangeListener {
    private final ViewGroup leftView;
    private final ViewGroup rightView;

    public TitleBarLayoutChangeListener(ViewGroup leftView, ViewGroup rightView) {
        this.leftView = leftView;
        this.rightView = rightView;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        final int width = Math.max(contentWidth(leftView), contentWidth(rightView));
        if (leftView.getMinimumWidth() != width || rightView.getMinimumWidth() != width) {
            // Changing the minimum requests a layout, which must not happen inside this pass.
            v.post(new Runnable() {
                @Override
                public void run() {
                    leftView.setMinimumWidth(width);
                    rightView.setMinimumWidth(width);
                }
            });
        }
    }

    private static int contentWidth(ViewGroup group) {
        int width = group.getPaddingLeft() + group.getPaddingRight();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                width += child.getWidth();
                if (child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                    width += lp.leftMargin + lp.rightMargin;
                }
            }
        }
        return width;
    }
}
