/*
 * Handles a scanned session QR code by running ClassJoinTask with the session key and user token
 * from the scan data.
 */
package com.drasavia.android.ptm.scan;

import android.content.Context;

import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.scan.InitCallback;
import com.drasavia.android.ptm.qrcode.ScanResultCallback;
import com.drasavia.ptm.contacts.task.ClassJoinTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话二维码
 */
public class SessionQrHandler implements ScanResultCallback {
    @Override
    public void onScanResult(Context context, InitCallback result) {
        JSONObject data = result.getData();
        try {
            String sessionKey = data.getString("sessionKey");
            String userToken = data.getString("userToken");
            // Both keys are required: if either is missing, the task never runs and the error goes
            // to handleException. The context must be a BaseActivity, both for the task and for
            // that handler.
            new ClassJoinTask((BaseActivity) context, 1, sessionKey, userToken).run();
        } catch (JSONException e) {
            ((BaseActivity) context).handleException(e);
        }
    }
}
