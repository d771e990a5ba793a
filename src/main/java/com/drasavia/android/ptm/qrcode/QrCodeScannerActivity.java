/*
 * Hosts a QR scanner by giving a QRCodeScannerDelegate this activity as both host and scan
 * listener. It makes the status bar transparent on creation and offers every activity result to
 * the delegate before the base class.
 */
package com.drasavia.android.ptm.qrcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drasavia.android.components.QRCodeScannerDelegate;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.components.ui.statusbar.StatusBarHelper;

/**
 * 扫码界面
 */
public class QrCodeScannerActivity extends BaseActivity implements QRCodeScannerDelegate.ScanListener {

    /**
     * 启动扫码界面
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, QrCodeScannerActivity.class);
        context.startActivity(intent);
    }


    /**
     * Built at field initialization, so the delegate exists before onCreate runs and before any
     * result can arrive.
     */
    private final QRCodeScannerDelegate scannerDelegate = new QRCodeScannerDelegate(this, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.makeStatusBarTransparent(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A true return means the delegate consumed the result, so the base handling is skipped.
        if (scannerDelegate.dispatchOnActivityResult(requestCode, resultCode, data))
            return;
        super.onActivityResult(requestCode, resultCode, data);
    }
}
