/*
 * Moves the view under a dragged finger while keeping it inside its parent. The down event records
 * where the finger sits on the view. Each move places the view at the finger's position minus that
 * offset, clamped to the parent. A lift that never moved the view counts as a click.
 */
package com.cytato.liveui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A video box the user can drag with a finger, kept inside its parent's bounds.
 */
public class NewDragViewLimit extends FrameLayout {
    private float downX, downY;
    private boolean dragging;

    public NewDragViewLimit(Context context) {
        super(context);
    }

    public NewDragViewLimit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View parent = (View) getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The offset is in raw screen coordinates, so later moves keep the same point of
                // the view under the finger.
                downX = event.getRawX() - getX();
                downY = event.getRawY() - getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (parent == null) return true;
                // Example: with a parent 1000 wide and a view 300 wide, x stays in 0..700, so a
                // finger at raw x 900 with offset 50 gives 850, which is set to 700.
                float x = Math.max(0, Math.min(event.getRawX() - downX, parent.getWidth() - getWidth()));
                float y = Math.max(0, Math.min(event.getRawY() - downY, parent.getHeight() - getHeight()));
                dragging |= x != getX() || y != getY();
                setX(x);
                setY(y);
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Lets go of the views held inside. */
    public void destroy() {
        removeAllViews();
    }
}
