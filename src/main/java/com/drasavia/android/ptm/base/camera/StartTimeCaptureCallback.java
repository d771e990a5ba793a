/*
 * A capture callback that, when enabled, reports to a CameraCallback the wall-clock time in
 * milliseconds at which each capture starts. Progress and completion are ignored, and the
 * one-argument constructor leaves reporting off.
 */
package com.drasavia.android.ptm.base.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

public class StartTimeCaptureCallback extends CameraCaptureSession.CaptureCallback {
    private final CameraCallback callback;
    private final boolean reportStartTime;

    public StartTimeCaptureCallback(CameraCallback callback){
        this(callback, false);
    }

    public StartTimeCaptureCallback(CameraCallback callback, boolean reportStartTime) {
        this.callback = callback;
        this.reportStartTime = reportStartTime;
    }

    /**
     * Uses System.currentTimeMillis() rather than the sensor timestamp passed in, and reports once
     * for every started frame while the flag is set.
     */
    @Override
    public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
        if (reportStartTime) {
            callback.onTimestamp(System.currentTimeMillis());
        }
    }

    @Override
    public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {}

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {}
}
