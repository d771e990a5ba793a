/*
 * Sends tab clicks to the parent tab bar only when enough time has passed since the last accepted
 * click.
 */
package com.drasavia.android.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.drasavia.components.ui.tabbar.IOSLikeTabBar;

public class FixedIOSLikeTabBar extends IOSLikeTabBar {

    /**
     * avoid user click too frequently, increase this as you need.
     * */
    private int tabChangeDelayMs = 333;
    private long lastTabChangeTime;

    public FixedIOSLikeTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A delay of 0 or less lets every click through, since the gap is never negative.
     */
    public void setTabChangeDelayInMs(int delayTime) {
        this.tabChangeDelayMs = delayTime;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        long delta = Math.abs(now - lastTabChangeTime);
        // With the default 333 ms, a click 200 ms after the last accepted one is dropped and does
        // not restart the timer. The first click always passes because the last-change time starts
        // at 0.
        if (delta > tabChangeDelayMs) {
            super.onClick(v);
            lastTabChangeTime = now;
        }
    }
}
