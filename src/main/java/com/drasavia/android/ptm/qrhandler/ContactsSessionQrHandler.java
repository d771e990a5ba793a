/*
 * Handles a group invite QR code: it reads sessionKey and userToken from the code's JSON and runs
 * a GroupInviteTask with them. The context must be a BaseActivity, both for the task and for
 * reporting a missing field through handleException.
 */
package com.drasavia.android.ptm.qrhandler;

import android.content.Context;

import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.service.QrResult;
import com.drasavia.android.ptm.qrcode.QrCodeHandler;
import com.drasavia.ptm.contacts.invite.GroupInviteTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsSessionQrHandler implements QrCodeHandler {
    @Override
    public void handle(Context context, QrResult qrResult) {
        JSONObject json = qrResult.getJson();
        try {
            String classSessionKey = json.getString("sessionKey");
            String userToken = json.getString("userToken");
            new GroupInviteTask((BaseActivity) context, 1, classSessionKey, userToken).run();
        } catch (JSONException e) {
            ((BaseActivity) context).handleException(e);
        }
    }
}
