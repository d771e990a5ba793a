package com.drasavia.android.photoview.gesture;

/**
 * Common type returned by GestureDetectorFactory; callers only set the listener through it.
 */
public interface GestureDetector2 {

    public abstract void setOnGestureListener(OnGestureListener listener);

}
