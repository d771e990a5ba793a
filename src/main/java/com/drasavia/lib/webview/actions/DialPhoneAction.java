/*
 * Opens the phone dialer for a number sent from the web page: execute reads phoneNumber from the
 * bridge data and hands it, with the delegate's activity, to dial.
 */
package com.drasavia.lib.webview.actions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.drasavia.lib.webview.BridgeAction;
import com.drasavia.lib.webview.WebViewDelegate;
import com.drasavia.lib.webview.bridge.ResultCallback;

import org.json.JSONObject;

/**
 * 拨打电话
 */
public class DialPhoneAction extends BridgeAction {
    @Override
    public void execute(String cmd, JSONObject data, ResultCallback callback, WebViewDelegate delegate) {
        String phone = data.optString("phoneNumber");
        dial(delegate.getActivity(), phone);
    }

    @SuppressLint("MissingPermission")
    public void dial(Context context, String phone) {
        // ACTION_DIAL only fills in the dialer with the tel: URI, so the user still places the
        // call; no result is sent back.
        Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(i);
    }
}
