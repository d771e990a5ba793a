/*
 * Single-method callback that gives the implementer a Context and an InitCallback.
 */
package com.drasavia.android.ptm.qrcode;

import android.content.Context;

import com.drasavia.android.ptm.base.scan.InitCallback;

public interface ScanResultCallback {
    void onScanResult(Context context, InitCallback callback);
}
