package com.cytato.liveui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A layout that can be told to take every touch for itself instead of passing it to its children.
 */
public class CustomConstraintLayout extends ConstraintLayout {
    private boolean interceptTouch;

    public CustomConstraintLayout(Context context) {
        super(context);
    }

    public CustomConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptTouch(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouch || super.onInterceptTouchEvent(ev);
    }
}
