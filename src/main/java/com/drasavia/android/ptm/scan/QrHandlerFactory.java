/*
 * Picks the scan handler that matches the scan result's type.
 */
package com.drasavia.android.ptm.scan;

import com.drasavia.android.ptm.base.scan.InitCallback;
import com.drasavia.android.ptm.qrcode.ScanResultCallback;

public class QrHandlerFactory {
    public static ScanResultCallback createHandler(InitCallback result) {
        if (result != null) {
            switch (result.getType()) {
                case 1:
                    return new ContactsQrHandler();
                case 2:
                    return new SessionQrHandler();
            }
        }
        // A null result or any type other than 1 or 2 yields null, so callers must check the
        // result before using it.
        return null;
    }
}
