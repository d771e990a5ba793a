/*
 * Stops a scroll view from intercepting a gesture once it has moved further horizontally than
 * vertically, leaving horizontal swipes to its children.
 */
package com.drasavia.android.ptm.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    private float xDistance, yDistance, xLast, yLast;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts from zero, and the totals add absolute movement, so moving
                // back and forth counts too.
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();

                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;

                // Example: moves of (+10, +2) then (+8, -3) total 18 against 5, so the child keeps
                // the gesture. Otherwise the scroll view decides as usual.
                if (xDistance > yDistance) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

}
