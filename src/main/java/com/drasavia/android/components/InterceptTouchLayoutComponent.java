package com.drasavia.android.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A container that lets a callback take a touch away from its children when it starts.
 */
public class InterceptTouchLayoutComponent extends FrameLayout {

    public interface InterceptTouchCallback {
        /**
         * True consumes the gesture, so the children do not see it.
         */
        boolean onInterceptTouch();
    }

    private InterceptTouchCallback callback;

    public InterceptTouchLayoutComponent(Context context) {
        super(context);
    }

    public InterceptTouchLayoutComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptTouchLayoutComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnInterceptTouchCallback(InterceptTouchCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && callback != null && callback.onInterceptTouch()) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }
}
