package com.drasavia.android.ptm.qrcode;

import android.content.Context;

import com.drasavia.android.ptm.base.service.QrResult;

/**
 * Opens what a scanned QR code stands for, as the server read it.
 */
public interface QrCodeHandler {
    void handle(Context context, QrResult qrResult);
}
