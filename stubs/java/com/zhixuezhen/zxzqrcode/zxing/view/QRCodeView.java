/*
 * Stand-in for the zxzqrcode library's camera scanner view (com.zhixuezhen.zxzqrcode). The camera
 * is a device that does not run here: the view keeps the scanner's states and delivers no frames;
 * pictures are read with QRCodeDecoder (ZXing core).
 */
package com.zhixuezhen.zxzqrcode.zxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The scanner view: camera preview, scan frame and flashlight. Results go to its Delegate.
 */
public class QRCodeView extends FrameLayout {

    /**
     * Receives the decoded text, or hears that the camera could not be opened.
     */
    public interface Delegate {
        void onScanResult(String result);

        void onCameraOpenFailed();
    }

    private Delegate delegate;
    private boolean cameraStarted;
    private boolean spotting;
    private boolean scanRectShown;
    private boolean flashlightOn;

    public QRCodeView(Context context) {
        super(context);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        cameraStarted = true;
    }

    public void stopCamera() {
        spotting = false;
        flashlightOn = false;
        cameraStarted = false;
    }

    /**
     * Starts looking for a code in the camera frames.
     */
    public void startSpot() {
        spotting = true;
    }

    public void showScanRect() {
        scanRectShown = true;
    }

    public void openFlashlight() {
        flashlightOn = cameraStarted;
    }

    public void closeFlashlight() {
        flashlightOn = false;
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }
}
