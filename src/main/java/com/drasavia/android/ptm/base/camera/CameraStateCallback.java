/*
 * Passes camera device state events on to a CameraCallback. On open it reports the device and
 * starts a capture session over the preview surface alone, while a disconnect or an error is
 * reported as an exception.
 */
package com.drasavia.android.ptm.base.camera;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.os.Build;

import java.util.Collections;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraStateCallback extends CameraDevice.StateCallback {
    private final CameraCallback callback;

    public CameraStateCallback(CameraCallback callback) {
        this.callback = callback;
    }

    /**
     * The callback is told about the camera before the session is created, and an access failure
     * is routed to onError.
     */
    @Override
    public void onOpened(CameraDevice camera) {
        try {
            callback.onCameraOpened(camera);
            camera.createCaptureSession(Collections.singletonList(callback.getPreviewSurface()), new PreviewSessionCallback(callback), null);
        } catch (CameraAccessException e) {
            callback.onError(e);
        }
    }

    @Override
    public void onDisconnected(CameraDevice camera) {
        callback.onError(new Exception("Camera is disconnected"));
    }

    /**
     * The device is closed before the error code is reported, whereas a disconnect is only
     * reported.
     */
    @Override
    public void onError(CameraDevice camera, int error) {
        camera.close();
        callback.onError(new Exception("Camera error " + error));
    }
}
