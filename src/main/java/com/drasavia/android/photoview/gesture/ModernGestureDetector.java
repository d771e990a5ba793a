/*
 * Adds pinch zoom to MultiPointerGestureDetector. Each event goes first to a ScaleGestureDetector,
 * whose scale steps are passed to mListener.onScale, and then to the superclass; isInProgress
 * reports an active pinch.
 */
package com.drasavia.android.photoview.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Used on Api 8+ devices: adds pinch scaling to the multi-pointer drag and fling.
 */
@TargetApi(8)
public class ModernGestureDetector extends MultiPointerGestureDetector {

    private final ScaleGestureDetector scaleDetector;

    public ModernGestureDetector(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // A NaN or infinite factor is dropped, and returning false makes the detector keep
                // measuring from the last accepted event.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                mListener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean isInProgress() {
        // PhotoViewAttacher.onDrag checks this and ignores drags while it is true.
        return scaleDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }
}
