/*
 * ViewPager that can ignore swipe gestures, and it does so from construction on, so pages change
 * only from code unless setNoScroll(false) is called.
 */
package com.drasavia.android.ptm.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 禁止ViewPager手势滑动
 */
public class NoScrollViewPager extends ViewPager {

    private boolean noScroll;//true：不可左右滑动，false：可以左右滑动

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNoScroll(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When noScroll is true, touches are neither handled nor intercepted, so they pass to
        // child views.
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

}
