/*
 * Makes a container report taps and long presses on itself while its children, such as a seek bar,
 * also get the touch stream. A down event records the touch's position and time and arms both
 * gestures. An up event within 5 px of the down point counts as a click. A move event at least 500
 * ms after the down, still within 5 px, counts as a long click.
 */
package com.drasavia.android.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * <pre>
 *  Support click and long click.
 * </pre>
 */
public class ClickableSeekBarSupport extends FrameLayout {

    public ClickableSeekBarSupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Down position and time, plus which gestures are still possible. Each down event resets them.
     */
    private float downX, downY;
    private long downTime;
    private boolean clickPending, longClickPending;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            downTime = System.currentTimeMillis();
            clickPending = true;
            longClickPending = true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            longClickPending = false;
            float deltaX = Math.abs(event.getX() - downX), deltaY = Math.abs(event.getY() - downY);
            // A click counts only if the finger ends within 5 px on both axes. It is also dropped
            // once any move event has come 500 ms or more after the down.
            if ((deltaX < 5 && deltaY < 5) && clickPending) {
                // The result of performClick is returned as the intercept result, so a true value
                // takes the rest of the gesture away from the children.
                return performClick();
            }
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            final long delta = Math.abs(System.currentTimeMillis() - downTime);
            // The long press is checked only when a move event arrives. A finger held perfectly
            // still sends no moves and so gives no long click from this code.
            if (delta >= 500) {
                clickPending = false;
                float deltaX = Math.abs(event.getX() - downX), deltaY = Math.abs(event.getY() - downY);
                if ((deltaX < 5 && deltaY < 5) && longClickPending) {
                    return performLongClick();
                }
            }
        }
        // Any other event, and any gesture that did not qualify, goes to the default intercept
        // behaviour.
        return super.onInterceptTouchEvent(event);
    }
}
