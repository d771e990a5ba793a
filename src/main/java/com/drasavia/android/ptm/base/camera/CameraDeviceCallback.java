/*
 * Reacts to camera device state: on open it hands the device to CameraCallback and starts a
 * capture session on the single preview surface, which PreviewSessionCallback continues;
 * disconnection and errors reach onError, and an error also closes the device.
 */
package com.drasavia.android.ptm.base.camera;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.os.Build;

import java.util.Collections;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraDeviceCallback extends CameraDevice.StateCallback {

    private final CameraCallback callback;

    public CameraDeviceCallback(CameraCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onOpened(CameraDevice camera) {
        try {
            callback.onCameraOpened(camera);
            // The null handler delivers session callbacks on the calling thread's looper.
            camera.createCaptureSession(Collections.singletonList(callback.getPreviewSurface()),
                    new PreviewSessionCallback(callback), null);
        } catch (CameraAccessException e) {
            callback.onError(e);
        }
    }

    @Override
    public void onDisconnected(CameraDevice camera) {
        callback.onError(new Exception("Camera is disconnected"));
    }

    @Override
    public void onError(CameraDevice device, int error) {
        device.close();
        callback.onError(new Exception("Camera error " + error));
    }
}
