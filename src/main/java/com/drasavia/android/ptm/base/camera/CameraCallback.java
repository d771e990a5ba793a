/*
 * Receives camera2 events from the device and session callbacks in this package: it supplies the
 * preview and video preview surfaces their requests target, and gets the opened device, configured
 * session, built request, errors and timestamps.
 */
package com.drasavia.android.ptm.base.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.view.Surface;

import androidx.annotation.NonNull;

public interface CameraCallback {

    Surface getPreviewSurface();

    void onCameraOpened(@NonNull CameraDevice cameraDevice);

    void onSessionConfigured(@NonNull CameraCaptureSession session);

    void onRequestBuilt(@NonNull CaptureRequest.Builder preRequestBuilder);

    void onImageAvailable(@NonNull Image image, int sensorOrientation);

    void onError(Exception e);

    void onTimestamp(long timestamp);

    Surface getVideoPreviewSurface();

}
