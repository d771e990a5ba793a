package com.drasavia.android.ptm.base.qrcode;

import android.graphics.Bitmap;

/**
 * QR code bitmaps under the name the group QR page calls.
 */
public class QrCodeUtils {

    public static Bitmap createQrCodeBitmap(String content, int width, int height, int backgroundColor) {
        return com.drasavia.android.ptm.base.qr.QrCodeUtils.createBitmap(content, width, height, backgroundColor);
    }
}
