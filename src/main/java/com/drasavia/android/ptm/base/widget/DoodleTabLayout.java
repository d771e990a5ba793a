package com.drasavia.android.ptm.base.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * {@link SlidingTabLayout} under the name the doodle screen uses.
 */
public class DoodleTabLayout extends SlidingTabLayout {

    public DoodleTabLayout(Context context) {
        super(context);
    }

    public DoodleTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
