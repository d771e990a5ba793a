/*
 * Once a still-capture session is configured, fires one still capture into the ImageReader's
 * surface with the given JPEG orientation and optional crop region, then reports the session and
 * request builder to CameraCallback; failures go to onError.
 */
package com.drasavia.android.ptm.base.camera;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.os.Build;

import androidx.annotation.NonNull;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PhotoSessionCallback extends CameraCaptureSession.StateCallback {

        private final ImageReader imageReader;
        private final int sensorOrientation;
        private final Rect cropRegion;
        private final CameraCallback callback;

        public PhotoSessionCallback(CameraCallback callback, ImageReader imageReader, int sensorOrientation, Rect cropRegion) {
            this.callback = callback;
            this.imageReader = imageReader;
            this.sensorOrientation = sensorOrientation;
            this.cropRegion = cropRegion;
        }

        @Override
        public void onConfigured(@NonNull CameraCaptureSession session) {
            CameraDevice cameraDevice = session.getDevice();

            try {
                CaptureRequest.Builder captureBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                captureBuilder.addTarget(imageReader.getSurface());

                // JPEG_ORIENTATION accepts only multiples of 90, so sensorOrientation must be one
                // of 0, 90, 180 or 270.
                captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, sensorOrientation);
                if (cropRegion != null) {
                    captureBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion);
                }

                // A single capture, not a repeating one; the image arrives through the
                // ImageReader, not through this class.
                session.capture(captureBuilder.build(), new StartTimeCaptureCallback(callback), null);

                // Reported only after the capture was submitted; any exception before this skips
                // both calls and goes to onError instead.
                callback.onSessionConfigured(session);
                callback.onRequestBuilt(captureBuilder);

            } catch (Exception e) {
                e.printStackTrace();
                callback.onError(e);
            }

        }

        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
            callback.onError(new Exception("CaptureSession not configured"));
        }
    }
