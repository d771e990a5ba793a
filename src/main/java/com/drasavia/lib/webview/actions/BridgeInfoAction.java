package com.drasavia.lib.webview.actions;

/**
 * {@link GetBridgeInfoAction} under the name the web page registers.
 */
public class BridgeInfoAction extends GetBridgeInfoAction {
    public BridgeInfoAction(String appName, String bridgeVersion) {
        super(appName, bridgeVersion);
    }
}
