/*
 * Reports the environment the bridge runs in: the two constructor values are packed into a JSON
 * object whose string form goes to sendResult, not to the callback argument.
 */
package com.drasavia.lib.webview.actions;

import com.drasavia.lib.webview.BridgeAction;
import com.drasavia.lib.webview.WebViewDelegate;
import com.drasavia.lib.webview.bridge.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取桥所处的环境信息
 */
public class GetBridgeInfoAction extends BridgeAction {
    public final String appName, bridgeVersion;


    public GetBridgeInfoAction(String appName, String bridgeVersion) {
        this.appName = appName;
        this.bridgeVersion = bridgeVersion;
    }

    @Override
    public void execute(String cmd, JSONObject data, ResultCallback callback, WebViewDelegate delegate) {

        JSONObject bridgeInfo = new JSONObject();

        // Falls back to an empty JSON object if building it throws, so a reply is still sent.
        String result = "{}";

        try {
            bridgeInfo.put("appName", appName);
            bridgeInfo.put("bridgeVersion", bridgeVersion);
            result = bridgeInfo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendResult(result);
    }
}
