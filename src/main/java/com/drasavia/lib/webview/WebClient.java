package com.drasavia.lib.webview;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Map;

/**
 * The WebViewClient of the app's pages, with the page-to-app bridge: a page calls
 * {@code window.jlbBridge.postMessage(method, jsonData, callbackId)}; the handler registered for
 * the method runs on the main thread and its reply reaches the page as
 * {@code window.onJlbBridgeResult(callbackId, result)}.
 */
public class WebClient extends WebViewClient {

    public static final String BRIDGE_NAME = "jlbBridge";
    public static final String RESULT_FUNCTION = "onJlbBridgeResult";

    public interface Request {
        /**
         * message is the parsed JSON data of the call (a JSONObject, or another JSON value).
         */
        void handle(String method, Object message, ResultCallback callback);
    }

    public interface ResultCallback extends com.drasavia.lib.webview.bridge.ResultCallback {
    }

    private final WebView webView;
    private final Request defaultHandler;
    private final Map<String, Request> handlers = new HashMap<>();

    /**
     * Sets the bridge up at once.
     */
    public WebClient(WebView webView) {
        this(webView, null);
        setup();
    }

    /**
     * The default handler takes methods nobody registered; the subclass calls setup once ready.
     */
    public WebClient(WebView webView, Request defaultHandler) {
        this.webView = webView;
        this.defaultHandler = defaultHandler;
    }

    public void setup() {
        webView.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    public void registerHandler(String name, Request request) {
        handlers.put(name, request);
    }

    private void dispatch(String method, String data, final String callbackId) {
        Request request = handlers.containsKey(method) ? handlers.get(method) : defaultHandler;
        if (request == null) {
            return;
        }
        Object message;
        try {
            message = data == null || data.isEmpty() ? new JSONObject() : new JSONTokener(data).nextValue();
        } catch (JSONException e) {
            message = data;
        }
        request.handle(method, message, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                reply(callbackId, result);
            }
        });
    }

    private void reply(String callbackId, Object result) {
        if (callbackId == null) {
            return;
        }
        String value = result == null ? "null" : result instanceof String ? JSONObject.quote((String) result) : String.valueOf(result);
        webView.evaluateJavascript("window." + RESULT_FUNCTION + " && window." + RESULT_FUNCTION + "("
                + JSONObject.quote(callbackId) + "," + value + ")", null);
    }

    private class Bridge {
        @JavascriptInterface
        public void postMessage(final String method, final String data, final String callbackId) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(method, data, callbackId);
                }
            });
        }
    }
}
