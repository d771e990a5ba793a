package com.drasavia.android.ptm.base.scan;

import org.json.JSONObject;

/**
 * A scanned QR code as the server reads it: type 1 is a user card, type 2 a group chat; the data
 * holds the fields of that type.
 */
public interface InitCallback {
    int getType();

    JSONObject getData();
}
