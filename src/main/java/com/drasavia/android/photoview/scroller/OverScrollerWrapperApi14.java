package com.drasavia.android.photoview.scroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

/**
 * Wrapper class for OverScroller's computeScrollOffset workaround to work for API14+ devices
 *
 */

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class OverScrollerWrapperApi14 extends OverScrollerWrapper {

    public OverScrollerWrapperApi14(Context context) {
        super(context);
    }

    /**
     * Skips the pending finish handling of the parent class.
     */
    @Override
    public boolean computeScrollOffset() {
        // Plain delegation; every call advances the scroller exactly once.
        return scroller.computeScrollOffset();
    }

}
