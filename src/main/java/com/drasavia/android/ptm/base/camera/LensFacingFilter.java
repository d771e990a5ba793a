/*
 * Tests camera ids against one lens direction, so a list of ids can be narrowed to the cameras
 * facing that way.
 */
package com.drasavia.android.ptm.base.camera;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.drasavia.android.net.Predicate;

public class LensFacingFilter implements Predicate<String> {
    private final CameraManager cameraManager;
    private final int lensFacing;

    public LensFacingFilter(CameraManager cameraManager, int lensFacing) {
        this.cameraManager = cameraManager;
        this.lensFacing = lensFacing;
    }

    /**
     * True only when the camera reports LENS_FACING and it equals the wanted value. A missing
     * value or an access failure, which is printed, gives false.
     */
    @Override
    public boolean test(String s) {
        try {
            CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(s);
            Integer facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == lensFacing) {
                return true;
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

}
