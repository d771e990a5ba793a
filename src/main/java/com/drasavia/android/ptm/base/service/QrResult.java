package com.drasavia.android.ptm.base.service;

import org.json.JSONObject;

/**
 * A scanned QR code as the server reads it: type 1 is a user card, type 2 a group chat; the JSON
 * holds the fields of that type (userToken, ...).
 */
public class QrResult {

    private final int type;
    private final JSONObject json;

    public QrResult(int type, JSONObject json) {
        this.type = type;
        this.json = json;
    }

    public int getType() {
        return type;
    }

    public JSONObject getJson() {
        return json;
    }
}
