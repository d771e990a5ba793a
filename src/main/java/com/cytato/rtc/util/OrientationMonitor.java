/*
 * Calls the subclass's onOrientationChanged with the old and new Surface.ROTATION_* value whenever
 * the sensor fires and the display rotation differs from the stored one. The rotation is read once
 * at construction, so getOrientation answers before enable; the sensor only reports between enable
 * and disable.
 */
package com.cytato.rtc.util;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Watches the display rotation (Surface.ROTATION_*) and reports each change once.
 */
public abstract class OrientationMonitor {
    private final WindowManager windowManager;
    private final OrientationEventListener listener;
    private int orientation;

    public OrientationMonitor(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        orientation = readRotation();
        listener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                // The sensor's degrees are ignored, so a tilt that doesn't turn the display raises
                // no call.
                int rotation = readRotation();
                if (rotation != orientation) {
                    // The stored value changes before the callback, so getOrientation inside it
                    // already returns the new rotation.
                    int from = orientation;
                    orientation = rotation;
                    OrientationMonitor.this.onOrientationChanged(from, rotation);
                }
            }
        };
    }

    public abstract void onOrientationChanged(int fromOrientation, int toOrientation);

    public int getOrientation() {
        return orientation;
    }

    public void enable() {
        listener.enable();
    }

    public void disable() {
        listener.disable();
    }

    private int readRotation() {
        return windowManager == null ? Surface.ROTATION_0 : windowManager.getDefaultDisplay().getRotation();
    }
}
