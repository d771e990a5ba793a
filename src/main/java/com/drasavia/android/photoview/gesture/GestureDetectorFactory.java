/*
 * Picks a GestureDetector2 implementation from the running SDK level and connects the given
 * listener to it before returning it.
 */
package com.drasavia.android.photoview.gesture;

import android.content.Context;
import android.os.Build;

public final class GestureDetectorFactory {

    public static GestureDetector2 create(Context context, OnGestureListener listener) {
        GestureDetector2 detector;
        int version = Build.VERSION.SDK_INT;
        // SDK 4 and below get the single-pointer detector, 5 to 7 the pointer-tracking one, and 8
        // and up the third; SDK 7, for example, passes the ECLAIR check but is below FROYO.
        if (version < Build.VERSION_CODES.ECLAIR) {
            detector = new SimpleGestureDetector(context);
        } else if (version < Build.VERSION_CODES.FROYO){
            detector = new MultiPointerGestureDetector(context);
        } else {
            detector = new ModernGestureDetector(context);
        }

        detector.setOnGestureListener(listener);
        return detector;
    }

}
