package com.drasavia.android.ptm.base.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * {@link SlidingTabLayout} under the name the contact picker's layout uses.
 */
public class PTMTabLayout extends SlidingTabLayout {

    public PTMTabLayout(Context context) {
        super(context);
    }

    public PTMTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
