package com.drasavia.android.photoview.gesture;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Class which listens to drag and fling gestures. A reference to an
 * {@link com.drasavia.android.photoview.gesture.OnGestureListener} must be set on
 * this class by calling {@link #setOnGestureListener(OnGestureListener)} for
 * the methods in this class to do anything.
 *
 * @see GestureDetectorFactory
 * @see ModernGestureDetector
 * @see MultiPointerGestureDetector
 *
 */

public class SimpleGestureDetector implements GestureDetector2 {

    protected OnGestureListener mListener;
    /**
     * Stays false until the pointer has moved at least mTouchSlop from the down position; no drag
     * or fling is reported before that.
     */
    private boolean mIsDragging;

    /**
     * Position of the last reported drag, or of ACTION_DOWN until dragging starts; every delta is
     * measured from here.
     */
    float mLastTouchX;
    float mLastTouchY;
    final float mTouchSlop;
    final float mMinimumVelocity;

    private VelocityTracker mVelocityTracker;

    public boolean isInProgress() {
        // Always return false, as it doesn't support scaling
        return false;
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        this.mListener = listener;
    }

    public SimpleGestureDetector(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Overridden by MultiPointerGestureDetector to read the active pointer instead of the first
     * one.
     */
    float getEventX(MotionEvent event) {
        return event.getX();
    }

    float getEventY(MotionEvent event) {
        return event.getY();
    }

    public boolean onTouchEvent(MotionEvent ev) {
        float x, y;
        // getAction() is compared unmasked, so pointer-indexed actions such as a second finger
        // going up match no case here.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A new tracker for every gesture; it is recycled and cleared on ACTION_UP or
                // ACTION_CANCEL.
                mVelocityTracker = VelocityTracker.obtain();
                VelocityTracker t = mVelocityTracker;
                if (null != t) {
                    t.addMovement(ev);
                } else {
                    Log.i("CupcakeGestureDetector", "Velocity tracker is null");
                }

                mLastTouchX = getEventX(ev);
                mLastTouchY = getEventY(ev);
                mIsDragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                x = getEventX(ev);
                y = getEventY(ev);

                // Before dragging starts this is the total offset from the down point, e.g. 3 px
                // right and 4 px down give a distance of 5, compared with the slop.
                float dx = x - mLastTouchX, dy = y - mLastTouchY;

                if (!mIsDragging) {

                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    mIsDragging = Math.sqrt((dx * dx) + (dy * dy))
                            >= mTouchSlop;
                }

                if (mIsDragging) {
                    mListener.onDrag(dx, dy);
                    // The reference point only advances while dragging, so small moves below the
                    // slop add up instead of being dropped.
                    mLastTouchX = x;
                    mLastTouchY = y;

                    // Only moves made while dragging are tracked, so the fling velocity leaves out
                    // the movement before the slop was crossed.
                    VelocityTracker t = mVelocityTracker;
                    if (null != t) {
                        t.addMovement(ev);
                    }

                }
                break;
            }

            case MotionEvent.ACTION_CANCEL : {
                // Recycle Velocity Tracker
                VelocityTracker t = mVelocityTracker;
                if (null != t) {
                    t.recycle();
                    mVelocityTracker = null;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (mIsDragging) {
                    // If the user has dragged and the velocity is sufficient, fling

                    VelocityTracker t = mVelocityTracker;
                    if (null != t) {

                        mLastTouchX = getEventX(ev);
                        mLastTouchY = getEventY(ev);

                        // Compute velocity within the last 1000ms
                        t.addMovement(ev);
                        // 1000 gives pixels per second, the same unit as mMinimumVelocity.
                        t.computeCurrentVelocity(1000);

                        final float vX = t.getXVelocity(), vY = t.getYVelocity();

                        // If the velocity is high enough give the user a fling
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity) {
                            // Either axis alone reaching the minimum is enough, e.g. vX = 50 and
                            // vY = 600 with a minimum of 100 flings; a 600 px/s rightward swipe
                            // arrives as velocityX = -600.
                            mListener.onFling(mLastTouchX, mLastTouchY, -vX, -vY);
                        }
                    }
                }

                // Recycle Velocity Tracker
                VelocityTracker t = mVelocityTracker;
                if (null != t) {
                    t.recycle();
                    mVelocityTracker = null;
                }
                break;
            }
        }

        // Every event is reported as handled, whatever its action.
        return true;
    }

}
