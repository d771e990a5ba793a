/*
 * Handles a scanned contact QR code by opening that user's profile in a ShellActivity, using the
 * userToken from the scan data.
 */
package com.drasavia.android.ptm.scan;

import android.content.Context;

import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.scan.InitCallback;
import com.drasavia.android.ptm.qrcode.ScanResultCallback;
import com.drasavia.ptm.contacts.ui.UserProfileFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友二维码
 */
public class ContactsQrHandler implements ScanResultCallback {
    @Override
    public void onScanResult(Context context, InitCallback result) {
        JSONObject data = result.getData();
        try {
            // A missing userToken throws JSONException, which goes to the activity's
            // handleException; the context must therefore be a BaseActivity, or the cast fails.
            String userToken = data.getString("userToken");
            ShellActivity.start(new ShellActivity.Config(context)
                    .setFragment(UserProfileFragment.class)
                    .setArguments(UserProfileFragment.createArguments(userToken)));
        } catch (JSONException e) {
            ((BaseActivity) context).handleException(e);
        }
    }
}
