/*
 * Subclass of InterceptTouchLayoutComponent in this package that adds no behaviour. Each of its
 * three constructors passes its arguments straight to the matching superclass constructor.
 */
package com.drasavia.android.ptm.im.ui.base;

import android.content.Context;
import android.util.AttributeSet;

import com.drasavia.android.components.InterceptTouchLayoutComponent;

public class InterceptTouchLayout extends InterceptTouchLayoutComponent {
    public InterceptTouchLayout(Context context) {
        super(context);
    }

    public InterceptTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptTouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
