/*
 * A TextureView that shows the camera preview and turns touches into camera2 request changes. A
 * two-finger pinch steps the digital zoom crop, and a single touch-down places a focus indicator
 * and starts tap-to-focus with exposure and focus metering regions, which are reset a second
 * later. initFromCamera must supply the characteristics, and setCaptureSession the session and
 * request builder, before touches are handled. Every change goes into the shared builder and is
 * sent again as the repeating request, and setVideoRecording controls whether those requests
 * report their start time.
 */
package com.drasavia.android.ptm.base.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

public class CameraPreviewTexture extends TextureView {

    /**
     * Passed to each repeating-request callback, so capture start times are reported only while
     * this is true.
     */
    private boolean videoRecording;
    protected CameraCharacteristics characteristics;
    protected CameraCaptureSession captureSession;
    protected CaptureRequest.Builder requestBuilder;
    protected CameraCallback cameraCallback;

    /**
     * Upper zoom bound read from the camera; it stays 0 if the camera does not report one.
     */
    protected float maxDigitalZoom;
    /**
     * Finger distance from the previous two-pointer event; 0 means there is no earlier distance,
     * so the first pinch event only records it.
     */
    protected float lastPinchDistance = 0;
    /**
     * Current digital zoom, kept between 1 and maxDigitalZoom and changed in steps of at most
     * 0.05.
     */
    protected float zoomFactor = 1;
    protected Rect zoomRect;

    /**
     * Zero-size, zero-weight regions that the focus reset puts back.
     */
    private final MeteringRectangle[] defaultRegions = MeteringRegions.getDefaultRegions();
    private MeteringRectangle[] aeRegions = defaultRegions;
    private MeteringRectangle[] afRegions = defaultRegions;
    protected View focusAreaIndicator;
    /**
     * When false, single-finger touches are ignored and only pinch zoom works.
     */
    private boolean supportFocusArea = true;

    public CameraPreviewTexture(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any exception in here, such as a touch arriving before the characteristics or session
        // are set, is swallowed and the event is reported as handled.
        try {
            Rect activeRect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            if (activeRect == null) {
                return false;
            }
            // Each two-finger move compares the new spread with the last one and moves zoom up or
            // down by 0.05, cut short at the limits. For example, 1.98 with a max of 2.0 rises by
            // 0.02, and 1.03 falls by 0.03 to 1.0.
            if (event.getPointerCount() == 2) {
                float distance = getPinchDistance(event);
                if (lastPinchDistance != 0) {
                    if (distance > lastPinchDistance) {
                        float increment = (maxDigitalZoom - zoomFactor) <= 0.05f ? (maxDigitalZoom - zoomFactor) : 0.05f;
                        zoomFactor += increment;
                    } else if (distance < lastPinchDistance) {
                        float decrement = (zoomFactor - 0.05f) < 1f ? (zoomFactor - 1f) : 0.05f;
                        zoomFactor -= decrement;
                    }
                    // The crop keeps 1/zoomFactor of the active array, centered. With a 4000x3000
                    // array at zoom 2 the deltas are 2000 and 1500, giving Rect(1000, 750, 3000,
                    // 2250).
                    float ratio = 1 / zoomFactor;
                    int vDelta = (int) (activeRect.width() - Math.round(activeRect.width() * ratio));
                    int hDelta = (int) (activeRect.height() - Math.round(activeRect.height() * ratio));
                    zoomRect = new Rect(vDelta / 2, hDelta / 2, activeRect.width() - vDelta / 2, activeRect.height() - hDelta / 2);
                    requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, zoomRect);
                }
                lastPinchDistance = distance;
                // The request is sent again even on the first pinch event, when the crop has not
                // changed.
                captureSession.setRepeatingRequest(requestBuilder.build(), new StartTimeCaptureCallback(cameraCallback, videoRecording), null);
                return true;
            }
            if(!supportFocusArea){
                return false;
            }
            // Only the initial press starts focusing, and the indicator's top-left corner is
            // placed at the touch point.
            if (androidx.core.view.MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                int xCoord = (int) event.getX();
                int yCoord = (int) event.getY();
                focusAreaIndicator.setX(xCoord);
                focusAreaIndicator.setY(yCoord);
                focusAreaIndicator.setVisibility(View.VISIBLE);
                // Metering regions expect coordinates normalized to the view size.
                focusAt(xCoord / (float) getWidth(), yCoord / (float) getHeight());
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    /**
     * Euclidean distance between the first two pointers.
     */
    private float getPinchDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Takes view-normalized coordinates and builds metering regions over the full active array at
     * zoom 1, rotated by the sensor orientation (0 if it is unknown).
     */
    private void focusAt(float x, float y) {
        try {
            Integer sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            int orientation = sensorOrientation == null ? 0 : sensorOrientation;
            Rect activeRegion = MeteringRegions.getActiveArea(characteristics, 1f);

            aeRegions = MeteringRegions.buildExposureRegion(x, y, activeRegion, orientation);
            afRegions = MeteringRegions.buildFocusRegion(x, y, activeRegion, orientation);

            // The repeating request first carries the new regions and AUTO focus mode, and then a
            // single capture fires the focus trigger.
            requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, aeRegions);
            requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, afRegions);
            captureSession.setRepeatingRequest(requestBuilder.build(), new StartTimeCaptureCallback(cameraCallback, videoRecording), null);
            requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            captureSession.capture(requestBuilder.build(), new StartTimeCaptureCallback(cameraCallback), null);
            // The trigger goes back to IDLE on the shared builder, so later repeating requests
            // built from it do not restart focusing.
            requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            scheduleFocusReset();
        } catch (Exception e) {
            Log.e("CameraPreviewTexture", "Could not execute preview request.", e);
        }
    }

    /**
     * Cancels any pending reset before posting a new one, so only the last tap's reset runs, 1000
     * ms after that tap.
     */
    private void scheduleFocusReset() {
        removeCallbacks(resetFocusRunnable);
        postDelayed(resetFocusRunnable, 1000);
    }

    private Runnable resetFocusRunnable = new Runnable() {
        @Override
        public void run() {
            // Puts the zero-weight default regions back on the preview request and hides the indicator.
            aeRegions = defaultRegions;
            afRegions = defaultRegions;
            try {
                requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, aeRegions);
                requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, afRegions);
                captureSession.setRepeatingRequest(requestBuilder.build(), new StartTimeCaptureCallback(cameraCallback, videoRecording), null);
            } catch (Exception e) {
                Log.e("CameraPreviewTexture", "Could not execute preview request.", e);
            }
            focusAreaIndicator.setVisibility(INVISIBLE);
        }
    };

    /**
     * Receives the timestamp reports from the capture callbacks created in this view.
     */
    public void setCameraCaller(CameraCallback cameraCaller) {
        this.cameraCallback = cameraCaller;
    }

    public void setFocusAreaIndicatorView(View focusAreaIndicatorView) {
        this.focusAreaIndicator = focusAreaIndicatorView;
    }

    /**
     * Reads the camera's characteristics and digital zoom limit; an access failure keeps the
     * previous values and only prints the stack trace.
     */
    public void initFromCamera(CameraManager cameraManager, CameraDevice camera) {
        try {
            characteristics = cameraManager.getCameraCharacteristics(camera.getId());
            Float digitalZoomMax = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
            if (digitalZoomMax != null) {
                maxDigitalZoom = digitalZoomMax;
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null argument keeps the value already held, so either part can be updated alone.
     */
    public void setCaptureSession(CameraCaptureSession captureSession, CaptureRequest.Builder requestBuilder) {
        if (captureSession != null) {
            this.captureSession = captureSession;
        }
        if (requestBuilder != null) {
            this.requestBuilder = requestBuilder;
        }
    }

    public void setVideoRecording(boolean videoRecording) {
        this.videoRecording = videoRecording;
    }

    public void setSupportFocusArea(boolean supportFocusArea) {
        this.supportFocusArea = supportFocusArea;
    }

    public Rect getZoomRect() {
        return zoomRect;
    }

    /**
     * Maps the view onto the preview buffer with width and height swapped, then scales about the
     * view center by the larger of the two axis ratios so the buffer covers the view. For a
     * 1080x1440 view and a 1280x960 preview, both ratios are 1.125.
     */
    public void configureTransform(Size previewSize) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        RectF bufferRect = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();

        bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
        matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);

        float scaleFactor = Math.max((float) viewHeight / previewSize.getWidth(), (float) viewWidth / previewSize.getHeight());
        matrix.postScale(scaleFactor, scaleFactor, centerX, centerY);
        setTransform(matrix);
    }
}
