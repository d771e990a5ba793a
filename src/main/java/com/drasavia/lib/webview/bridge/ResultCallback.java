package com.drasavia.lib.webview.bridge;

/**
 * Sends the reply of a bridge request back to the page.
 */
public interface ResultCallback {
    void onResult(Object result);
}
