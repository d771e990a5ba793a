/*
 * Extends the single-pointer drag and fling detector so that, when several fingers are down,
 * coordinates come from one chosen active pointer. onTouchEvent updates the active pointer id on
 * down, up, cancel and pointer-up actions, resolves that pointer's current index, and then hands
 * the event to the parent. The parent's drag and fling logic reads positions through the
 * overridden getEventX and getEventY, so it follows that pointer.
 */
package com.drasavia.android.photoview.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

import com.drasavia.android.photoview.MotionEventUtils;

/**
 * Used on Api 5+ devices. Tracks the active pointer when several pointers are down.
 *
 */

@TargetApi(5)
public class MultiPointerGestureDetector extends SimpleGestureDetector {

    /**
     * Id of the pointer whose coordinates are reported; -1 when no gesture is active.
     */
    private int mActivePointerId = -1;
    private int mActivePointerIndex = 0;

    public MultiPointerGestureDetector(Context context) {
        super(context);
    }

    @Override
    float getEventX(MotionEvent event) {
        // If the stored index is out of range, such as -1 from findPointerIndex, the call throws
        // and the first pointer's X is used instead.
        try {
            return event.getX(mActivePointerIndex);
        } catch (Exception e) {
            return event.getX();
        }
    }

    @Override
    float getEventY(MotionEvent event) {
        try {
            return event.getY(mActivePointerIndex);
        } catch (Exception e) {
            return event.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Masking removes the pointer index bits, so secondary pointer actions match the cases
        // below.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mActivePointerId = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int pointerIndex = MotionEventUtils.getActionIndex(ev.getAction());
                int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mActivePointerId = ev.getPointerId(newPointerIndex);
                    // Moving the last touch point to the new pointer stops the parent from
                    // treating the gap between two fingers as a drag step.
                    mLastTouchX = ev.getX(newPointerIndex);
                    mLastTouchY = ev.getY(newPointerIndex);
                }
                break;
        }

        // The index is found again on every event because pointer indices shift as fingers go down
        // and up; with no active id it looks up id 0.
        mActivePointerIndex = ev.findPointerIndex(mActivePointerId != -1 ? mActivePointerId : 0);

        return super.onTouchEvent(ev);
    }
}
