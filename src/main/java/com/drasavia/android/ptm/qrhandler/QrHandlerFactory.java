/*
 * Maps a decoded QR result to its handler by type: 1 gives a user card handler and 2 a contacts
 * session handler. Any other type, or a null result, gives null, so callers must check the result
 * before calling handle.
 */
package com.drasavia.android.ptm.qrhandler;

import com.drasavia.android.ptm.base.service.QrResult;
import com.drasavia.android.ptm.qrcode.QrCodeHandler;

/**
 * 二维码处理器工厂
 */

public class QrHandlerFactory {
    public static QrCodeHandler create(QrResult qrResult) {
        if (qrResult != null) {
            switch (qrResult.getType()) {
                case 1:
                    return new UserCardQrHandler();
                case 2:
                    return new ContactsSessionQrHandler();
            }
        }
        return null;
    }
}
