/*
 * Builds camera2 metering rectangles for exposure and focus. A normalized touch point is rotated
 * into the sensor orientation and placed on an active-area rectangle. It is then grown into a
 * square whose size depends on the region kind, clamped to the area and given a fixed weight, and
 * a zero-size region serves as the default.
 */
package com.drasavia.android.ptm.base.camera;

import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.MeteringRectangle;

public class MeteringRegions {
    /**
     * A single zero-size rectangle of weight 0, shared by every caller of getDefaultRegions.
     */
    private static final MeteringRectangle[] defaultMeteringRegions;
    static {
        defaultMeteringRegions = new MeteringRectangle[]{new MeteringRectangle(0, 0, 0, 0, 0)};
    }

    /**
     * lerp(0, 1000, 0.022) gives 22, the weight of every region built here.
     */
    private static final int meteringWeight = (int) lerp(0, 1000, 0.022f);

    public static MeteringRectangle[] getDefaultRegions(){
        return defaultMeteringRegions;
    }

    /**
     * Returns a rectangle of width/zoom by height/zoom, centered on half the array's width and
     * height. For a 4000x3000 array, zoom 1 gives (0, 0, 4000, 3000) and zoom 2 gives (1000, 750,
     * 3000, 2250). A missing active array size throws.
     */
    public static Rect getActiveArea(CameraCharacteristics characteristics, float zoomFactor){
        Rect activeArea = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        int activeAreaCenterX = activeArea.width() /2 ;
        int activeAreaCenterY = activeArea.height() /2 ;

        int zoomedVerticalMagnitude = (int) (0.5f * activeArea.width() / zoomFactor);
        int zoomedHorizontalMagnitude = (int) (0.5f * activeArea.height() / zoomFactor);

        Rect zoomedArea = new Rect(activeAreaCenterX - zoomedVerticalMagnitude, activeAreaCenterY - zoomedHorizontalMagnitude,
            activeAreaCenterX + zoomedVerticalMagnitude, activeAreaCenterY + zoomedHorizontalMagnitude);
        return zoomedArea;
    }

    /**
     * sideLength is half the square's side: portion times half the shorter edge. For a 4000x3000
     * area, portion 0.3 and point (0.5, 0.5) at 90 degrees, the half-side is 450 and the region is
     * (1550, 1050, 2450, 1950). Each edge is then clamped into the area, so squares near a border
     * shrink.
     */
    public static MeteringRectangle[] buildRegion(float x, float y, float portion,
        Rect activeArea, int relativeRotation) {

        int sideLength = (int)(portion * 0.5f * Math.min(activeArea.width(), activeArea.height()));
        // Rotate the normalized point into the sensor's orientation.
        PointF rotated = CameraCoordinates.mapPointByRotation(x, y, relativeRotation);

        int centerX = (int)(activeArea.left + (rotated.x * activeArea.width()));
        int centerY = (int)(activeArea.top + (rotated.y * activeArea.height()));

        Rect regionBounds = new Rect(centerX - sideLength, centerY - sideLength, centerX + sideLength, centerY + sideLength);
        regionBounds.left = CameraCoordinates.clamp(regionBounds.left, activeArea.left, activeArea.right);
        regionBounds.top = CameraCoordinates.clamp(regionBounds.top, activeArea.top, activeArea.bottom);
        regionBounds.right = CameraCoordinates.clamp(regionBounds.right, activeArea.left, activeArea.right);
        regionBounds.bottom = CameraCoordinates.clamp(regionBounds.bottom, activeArea.top, activeArea.bottom);
        return new MeteringRectangle[]{new MeteringRectangle(regionBounds, meteringWeight)};
    }

    /**
     * Focus squares have a side of 0.3 of the shorter edge, exposure squares 0.2.
     */
    public static MeteringRectangle[] buildFocusRegion(float x, float y, Rect activeArea, int relativeRotation) {
        return buildRegion(x, y, 0.3f, activeArea, relativeRotation);
    }


    public static MeteringRectangle[] buildExposureRegion(float x, float y, Rect activeArea, int relativeRotation) {
        return buildRegion(x, y, 0.2f, activeArea, relativeRotation);
    }

    /**
     * Linear interpolation, where t = 0 gives a and t = 1 gives b.
     */
    public static float lerp(float a, float b, float t) {
        return a + t * (b - a);
    }

}
