package com.drasavia.android.photoview.gesture;

import android.view.MotionEvent;

/**
 * Common type returned by GestureDetectorFactory; callers set the listener and feed it touches.
 */
public interface GestureDetector2 {

    public abstract void setOnGestureListener(OnGestureListener listener);

    boolean onTouchEvent(MotionEvent ev);

    /**
     * True while a scale gesture runs.
     */
    boolean isInProgress();

}
