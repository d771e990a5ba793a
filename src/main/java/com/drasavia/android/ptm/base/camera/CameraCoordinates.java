/*
 * Rotation helpers for camera coordinates: lookup tables from Surface rotation constants to
 * degrees, an integer clamp, and a mapping of a normalized point into the frame of a rotated
 * sensor.
 */
package com.drasavia.android.ptm.base.camera;

import android.graphics.PointF;
import android.util.SparseIntArray;
import android.view.Surface;

public class CameraCoordinates {
    /**
     * Keyed by Surface.ROTATION_* values, each entry holds a degree value; the static block fills
     * both tables with the same pairs.
     */
    protected static final SparseIntArray displayRotations;
    protected static final SparseIntArray sensorRotations;

    static {
        displayRotations = new SparseIntArray();
        displayRotations.append(Surface.ROTATION_0, 90);
        displayRotations.append(Surface.ROTATION_90, 0);
        displayRotations.append(Surface.ROTATION_180, 270);
        displayRotations.append(Surface.ROTATION_270, 180);

        sensorRotations = new SparseIntArray();
        sensorRotations.append(Surface.ROTATION_0, 90);
        sensorRotations.append(Surface.ROTATION_90, 0);
        sensorRotations.append(Surface.ROTATION_180, 270);
        sensorRotations.append(Surface.ROTATION_270, 180);
    }

    /**
     * Returns x when it lies within [min, max], otherwise the nearer bound; the check against max
     * comes first.
     */
    public static int clamp(int x, int min, int max) {
        if (x > max) return max;
        else if (x < min) return min;
        else return x;
    }


    /**
     * Rotates a point given in 0..1 coordinates by 0, 90, 180 or 270 degrees; for example, (0.2,
     * 0.7) at 90 becomes (0.7, 0.8). Any other rotation value yields null.
     */
    public static PointF mapPointByRotation(float x, float y, int relativeRotation) {
        switch (relativeRotation) {
            case 0:
                return new PointF(x, y);
            case 90:
                return new PointF(y, 1 - x);
            case 180:
                return new PointF(1 - x, 1 - y);
            case 270:
                return new PointF(1 - y, x);
        }
        return null;
    }
}
