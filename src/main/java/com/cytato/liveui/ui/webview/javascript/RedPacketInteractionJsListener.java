package com.cytato.liveui.ui.webview.javascript;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The red-packet page's calls into the app (window.android.*), handed to the callback on the main
 * thread.
 */
public class RedPacketInteractionJsListener {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final JsCallBackInterface callBack;

    /** What the red-packet page tells the app. */
    public interface JsCallBackInterface {
        /** The student opened the red packet. */
        void startClick(String output);

        /** The page asks to be closed. */
        void closeNotify();
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public RedPacketInteractionJsListener(WebView webView, JsCallBackInterface callBack) {
        this.callBack = callBack;
        webView.addJavascriptInterface(this, "android");
    }

    @JavascriptInterface
    public void startClick(String output) {
        main.post(() -> callBack.startClick(output));
    }

    @JavascriptInterface
    public void closeNotify() {
        main.post(callBack::closeNotify);
    }
}
