/*
 * Answers a page's version request with a JSON object holding the installed package's versionName,
 * sent back through sendResult.
 */
package com.drasavia.lib.webview.actions;

import android.content.Context;
import android.content.pm.PackageManager;

import com.drasavia.lib.webview.BridgeAction;
import com.drasavia.lib.webview.WebViewDelegate;
import com.drasavia.lib.webview.bridge.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取应用版本: replies {"appVersion": versionName}.
 */
public class AppVersionAction extends BridgeAction {
    @Override
    public void execute(String cmd, JSONObject data, ResultCallback callback, WebViewDelegate delegate) {
        JSONObject version = new JSONObject();
        try {
            Context context = delegate.getActivity();
            // Flag 0 asks for no extra package data; on a lookup or JSON failure the trace is
            // printed and the empty object "{}" is still sent.
            version.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException | JSONException e) {
            e.printStackTrace();
        }
        sendResult(version.toString());
    }
}
