/*
 * Handles a user card QR code by reading userToken from the code's JSON and opening
 * UserProfileFragment for that token inside a ShellActivity. A missing userToken is reported
 * through the context's handleException, which requires the context to be a BaseActivity.
 */
package com.drasavia.android.ptm.qrhandler;

import android.content.Context;

import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.service.QrResult;
import com.drasavia.android.ptm.qrcode.QrCodeHandler;
import com.drasavia.ptm.contacts.ui.UserProfileFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCardQrHandler implements QrCodeHandler {
    @Override
    public void handle(Context context, QrResult qrResult) {
        JSONObject json = qrResult.getJson();
        try {
            String userToken = json.getString("userToken");
            // The token is packed by UserProfileFragment.newArguments, so it reaches the fragment
            // in the argument form that the fragment itself defines.
            ShellActivity.start(new ShellActivity.Config(context)
                    .setFragment(UserProfileFragment.class)
                    .setArguments(UserProfileFragment.newArguments(userToken)));
        } catch (JSONException e) {
            ((BaseActivity) context).handleException(e);
        }
    }
}
