/*
 * Receives the chat page's JavaScript calls through an object registered on the web view under the
 * name "android". Each call is forwarded, with its arguments unchanged, to a single
 * ChatPageJsListener on the main thread. Every public method only wraps its call in post, so the
 * listener is looked up when the queued task runs, not when the page calls.
 */
package com.cytato.chat.bridge;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The chat page's calls into the app (window.android.*), handed to the listener on the main
 * thread.
 */
public class ChatPageJsBridge {
    /**
     * Bound to the main looper so listener callbacks may touch views, since JavascriptInterface
     * methods are invoked on a web view thread rather than the main one.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private ChatPageJsListener listener;

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public ChatPageJsBridge(WebView webView) {
        webView.addJavascriptInterface(this, "android");
    }

    public void setChatPageJsListener(ChatPageJsListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void loginStateChanged(int state) {
        post(() -> listener.loginStateChanged(state));
    }

    @JavascriptInterface
    public void noticeNotify(String notice) {
        post(() -> listener.noticeNotify(notice));
    }

    @JavascriptInterface
    public void unspeakState(boolean forbidden) {
        post(() -> listener.unspeakState(forbidden));
    }

    @JavascriptInterface
    public void onClickPicture(String path) {
        post(() -> listener.onClickPicture(path));
    }

    @JavascriptInterface
    public void onReSendPic(String path, int width, int height) {
        post(() -> listener.onReSendPic(path, width, height));
    }

    @JavascriptInterface
    public void onDoubleclickpic(String path, String thumbPath, int width, int height) {
        post(() -> listener.onDoubleclickpic(path, thumbPath, width, height));
    }

    @JavascriptInterface
    public void onReceiveMessage(String message) {
        post(() -> listener.onReceiveMessage(message));
    }

    /**
     * The null check runs inside the posted task. A call queued before any listener is set is
     * dropped, and so is one whose listener is cleared before the task runs.
     */
    private void post(Runnable runnable) {
        main.post(() -> {
            if (listener != null) {
                runnable.run();
            }
        });
    }
}
