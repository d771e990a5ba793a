/*
 * Forwards every touch on this layout to its first child, taken as a seek bar, so the whole area
 * drives that bar.
 */
package com.drasavia.android.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

/**
 * This relies on the fact that the first child inside is a seekbar.
 * */
public class EasySeekBar extends RelativeLayout {

    private SeekBar seekBar;

    public EasySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child is read once inflation is done. A non-SeekBar first child makes this cast
        // throw.
        seekBar = (SeekBar) getChildAt(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(seekBar != null)
            seekBar.onTouchEvent(event);
        // Returning true claims the gesture even when there is no seek bar.
        return true;
    }
}
