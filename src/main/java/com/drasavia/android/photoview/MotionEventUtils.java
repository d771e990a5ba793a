package com.drasavia.android.photoview;

import android.view.MotionEvent;

public final class MotionEventUtils {

    /**
     * The pointer index packed into a pointer-down/up action.
     */
    public static int getActionIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
