/*
 * Puts whichever platform scroller runs a fling behind one set of methods, and create picks the
 * implementation from the SDK level. PhotoViewAttacher's fling calls fling once, then each frame
 * calls computeScrollOffset and reads the current position.
 */
package com.drasavia.android.photoview.scroller;

import android.content.Context;
import android.os.Build;

/**
 * The fling animation of a zoomed photo, over the platform scroller the device has.
 */
public abstract class AbstractScroller {

    public static AbstractScroller create(Context context) {
        // Three implementations: one below GINGERBREAD, one from GINGERBREAD up to but not
        // including ICE_CREAM_SANDWICH, and one from ICE_CREAM_SANDWICH on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return new ScrollerWrapper(context);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new OverScrollerWrapper(context);
        }
        return new OverScrollerWrapperApi14(context);
    }

    public abstract boolean computeScrollOffset();

    /**
     * PhotoViewAttacher passes 0 as minX and minY, the photo's overflow as maxX and maxY, and 0 as
     * overX and overY.
     */
    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
                               int minY, int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract boolean isFinished();

    public abstract int getCurrX();

    public abstract int getCurrY();
}
