/*
 * Starts the repeating preview once the session opened by CameraDeviceCallback is configured, then
 * hands the session and request builder to CameraCallback.
 */
package com.drasavia.android.ptm.base.camera;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;

import androidx.annotation.NonNull;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PreviewSessionCallback extends CameraCaptureSession.StateCallback {

    private final CameraCallback callback;

    public PreviewSessionCallback(CameraCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConfigured(@NonNull CameraCaptureSession session) {
        try {
            CaptureRequest.Builder previewRequestBuilder = session.getDevice()
                    .createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

            // getPreviewSurface must return the same surface the session was created with, since a
            // request may only target configured outputs.
            previewRequestBuilder.addTarget(callback.getPreviewSurface());

            // Finally, we start displaying the camera preview.
            session.setRepeatingRequest(previewRequestBuilder.build(), new StartTimeCaptureCallback(callback), null);

            // Reported after the preview is running; a CameraAccessException skips both and
            // reaches onError.
            callback.onSessionConfigured(session);
            callback.onRequestBuilt(previewRequestBuilder);

        } catch (CameraAccessException e) {
            callback.onError(e);
        }
    }

    @Override
    public void onConfigureFailed(@NonNull CameraCaptureSession session) {
        // Configuration failure ends with onError and no preview starts.
        callback.onError(new Exception("CaptureSession not configured"));
    }
}
