/*
 * Answers the page with device information, built by a utility from the delegate's activity and
 * passed straight to the callback given for this call.
 */
package com.drasavia.lib.webview.actions;

import com.drasavia.lib.webview.BridgeAction;
import com.drasavia.lib.webview.WebViewDelegate;
import com.drasavia.lib.webview.bridge.ResultCallback;

import org.json.JSONObject;

public class GetDeviceInfoAction extends BridgeAction {


    @Override
    public void execute(String cmd, JSONObject data, ResultCallback callback, WebViewDelegate delegate) {

        callback.onResult(org.dxw.android.util.DeviceUtils.getDeviceInfo(delegate.getActivity()));
    }
}
