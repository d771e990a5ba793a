/*
 * Once a recording session is configured, starts a repeating record request that feeds both the
 * MediaRecorder surface and the video preview surface, with an optional crop region, then reports
 * the session and request builder to CameraCallback.
 */
package com.drasavia.android.ptm.base.camera;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.media.MediaRecorder;
import android.os.Build;

import androidx.annotation.NonNull;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class VideoSessionCallback extends CameraCaptureSession.StateCallback {

    private final MediaRecorder mediaRecorder;
    private final Rect cropRegion;

    private final CameraCallback callback;

    @SuppressWarnings("unused")
    private CameraCaptureSession captureSession;

    public VideoSessionCallback(CameraCallback callback, MediaRecorder mediaRecorder, Rect cropRegion) {
        this.callback = callback;
        this.mediaRecorder = mediaRecorder;
        this.cropRegion = cropRegion;
    }

    @Override
    public void onConfigured(@NonNull CameraCaptureSession session) {
        this.captureSession = session;
        CameraDevice cameraDevice = session.getDevice();

        try {
            CaptureRequest.Builder captureBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            // MediaRecorder.getSurface is only valid after prepare(), and both surfaces must be
            // outputs of this session.
            captureBuilder.addTarget(mediaRecorder.getSurface());
            captureBuilder.addTarget(callback.getVideoPreviewSurface());

            if (cropRegion != null) {
                captureBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion);
            }

            // Passes true to StartTimeCaptureCallback, unlike the preview and photo sessions;
            // frames keep flowing to the recorder until the repeating request is stopped or the
            // session closes.
            session.setRepeatingRequest(captureBuilder.build(), new StartTimeCaptureCallback(callback, true), null);

            callback.onSessionConfigured(session);
            callback.onRequestBuilt(captureBuilder);

        } catch (CameraAccessException e) {
            e.printStackTrace();
            callback.onError(e);
        }

    }

    @Override
    public void onConfigureFailed(@NonNull CameraCaptureSession session) {
        // Configuration failure reports onError with no request issued.
        callback.onError(new Exception("CaptureVideoSession not configured"));
    }
}
