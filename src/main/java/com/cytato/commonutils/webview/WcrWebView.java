/*
 * A WebView subclass that passes its WebViewClient and WebChromeClient events to any number of
 * registered Listener objects, and adds touch, scroll and long-press controls. Each script sent
 * through evaluateJavascript is also recorded until the current page finishes, and the recorded
 * scripts are run again on finish. loadUrl starts a new record and restores the retry budget.
 * Main-frame HTTP 500 and 502 responses from one platform host are reloaded on an aly- prefixed
 * client path, and listeners are told through onRetry. destroy detaches the view and drops the
 * listeners and the recorded scripts.
 */
package com.cytato.commonutils.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 在 [WebView] 基础上，增加多个监听功能
 */
public class WcrWebView extends WebView {
    public static final String TAG = "WcrWebView";

    public static final int SERVER_ERROR_500 = 500;
    public static final int SERVER_ERROR_502 = 502;
    /**
     * Retry budget for reloads after HTTP errors; loadUrl sets it back to DEFAULT_RETRY_COUNT, and
     * onReceivedHttpError stops retrying once it reaches 0.
     */
    private int retryCount = 3;
    private static final int DEFAULT_RETRY_COUNT = 3;

    /**
     * 点击时间
     */
    private static final int MAX_CLICK_DURATION = 200;

    /**
     * 多个监听器
     */
    private List<Listener> listeners;

    /**
     * When false, overScrollBy reports no over-scroll and scrollTo pins the view at 0,0.
     */
    private boolean canScroll = true;

    // 系统接管webview触摸事件
    private boolean canTouchWeb = true;

    /**
     * 页面加载完成前执行过的js，加载完成后重新执行
     */
    private List<JavaScriptMessage> cachedJsMsg;

    public WcrWebView(Context context) {
        super(context);
        init(context);
    }

    public WcrWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WcrWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void init(Context context) {
        // Must exist here, because evaluateJavascript records scripts only while this list is
        // non-null.
        cachedJsMsg = new ArrayList<>();
        setFocusable(true);
        setFocusableInTouchMode(true);
        setSaveEnabled(true);

        WebSettings webSetting = this.getSettings();
        // 避免access from file scheme的问题
        webSetting.setAllowFileAccess(true);
        webSetting.setBuiltInZoomControls(false);

        webSetting.setJavaScriptEnabled(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        // 开启 DOM storage API 功能
        webSetting.setDomStorageEnabled(true);

        webSetting.setTextZoom(100);//不随它系统字体变化而变化

        webSetting.setMediaPlaybackRequiresUserGesture(false);//允许自动播放媒体

        this.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        this.setBackgroundResource(android.R.color.transparent);
        // 混合内容按兼容模式处理：不安全的脚本和框架不加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 监听webview负责页面的跳转
        this.setWebViewClient(webViewClient);
        // 监听加载进度
        this.setWebChromeClient(chromeClient);
    }

    /**
     * 添加WebViewListener
     */
    public void addWebViewListener(Listener listener) {
        // The list is created on first use, and a listener already present (by equals) is not
        // added again.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setCanTouchWeb(boolean canTouchWeb) {
        this.canTouchWeb = canTouchWeb;
    }

    /**
     * 删除WebViewListener
     */
    public void removeWebViewListener(Listener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 判断是否为点击
     */
    private long startClickTime;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down-to-up time under MAX_CLICK_DURATION on a clickable view fires performClick; for
        // example, 150 ms fires and 250 ms does not. This runs even when canTouchWeb is false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startClickTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                long clickDuration = System.currentTimeMillis() - startClickTime;
                if (clickDuration < MAX_CLICK_DURATION && isClickable()) {
                    performClick();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // After disableTouch, move events are consumed here and never reach WebView, which
                // stops drag scrolling while taps still pass through.
                if (disableScroll) {
                    return true;
                }
        }

        // With canTouchWeb false, every event is reported as handled without WebView seeing it.
        if (canTouchWeb) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }

    private boolean disableScroll;

    public void disableTouch() {
        disableScroll = true;
    }

    public void disableLongClickable() {
        // The listener returns true and consumes long presses, so WebView's own long-press
        // handling does not run.
        setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        this.setLongClickable(false);
        this.setHapticFeedbackEnabled(false);
    }

    /**
     * 执行Js
     */
    @Override
    public void evaluateJavascript(final String value, final ValueCallback<String> resultCallback) {
        // The script runs right away, but recording it is posted to the view's queue. A script
        // sent from inside onPageFinished, by a listener or by the replay, is recorded only after
        // the list has been nulled, so it is not recorded at all.
        super.evaluateJavascript(value, resultCallback);
        this.post(new Runnable() {
            @Override
            public void run() {
                if (cachedJsMsg != null) {
                    JavaScriptMessage javaScriptMessage = new JavaScriptMessage(value, resultCallback);
                    cachedJsMsg.add(javaScriptMessage);
                }
            }
        });
    }

    /**
     * 加载Url
     */
    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        // A new record list means scripts sent from now until the next onPageFinished are replayed
        // after it. The retry budget is also restored, including when onReceivedHttpError calls
        // this to retry.
        cachedJsMsg = new ArrayList<>();
        // 重置重试次数
        retryCount = DEFAULT_RETRY_COUNT;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (canScroll) {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }
        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (canScroll) {
            super.scrollTo(x, y);
        } else {
            // Any scroll request made while scrolling is off moves the view back to the origin.
            super.scrollTo(0, 0);
        }
    }

    /**
     * 资源回收
     */
    @Override
    public void destroy() {
        // Exceptions here, for example from a parent that is missing or not a ViewGroup, are
        // ignored so cleanup continues.
        try {
            ((ViewGroup) getParent()).removeView(this);
            removeAllViews();
        } catch (Exception e) {
            // NO-OP
        }
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
        // With the list nulled, recording runnables still in the queue do nothing.
        cachedJsMsg = null;
        super.destroy();
    }

    /**
     * webview逻辑
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (listeners != null) {
                for (Listener listener : listeners) {
                    listener.onPageStarted(url);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (listeners != null) {
                for (Listener listener : listeners) {
                    listener.onPageFinished(url);
                }
            }

            // Listeners run before the replay. Afterwards the list is nulled, so nothing more is
            // recorded until the next loadUrl.
            if (cachedJsMsg != null) {
                for (JavaScriptMessage message : cachedJsMsg) {
                    if (message != null) {
                        view.evaluateJavascript(message.getJavascript(), message.getCallback());
                    }
                }
                cachedJsMsg = null;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Each navigation is reported to listeners and then loaded in this same view;
            // returning true stops WebView's default handling. Because it goes through loadUrl,
            // the record list and the retry budget are reset too.
            if (listeners != null) {
                for (Listener listener : listeners) {
                    listener.onExternalPageRequest(request.getUrl().toString());
                }
            }

            view.loadUrl(request.getUrl().toString());
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.e(TAG, "onReceivedError: " + error.toString());
            if (listeners != null) {
                // The error code and description are read only on API 23 and up; below that the
                // code is reported as -1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    for (Listener listener : listeners) {
                        listener.onPageError(request.getUrl().toString(), error.getErrorCode(), error.getDescription().toString());
                    }
                } else {
                    for (Listener listener : listeners) {
                        listener.onPageError(request.getUrl().toString(), -1, error.toString());
                    }
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Forwards only below API 23, where the request-based overload above is not called, so
            // listeners get one report per error.
            if (listeners != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                for (Listener listener : listeners) {
                    listener.onPageError(failingUrl, errorCode, description);
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.e(TAG, "onReceivedSslError:" + " " + error.toString());
            // Cancelling aborts the load on any certificate error; listeners are not told.
            handler.cancel();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            int errorCode = errorResponse.getStatusCode();
            final String url = request.getUrl().toString();
            Log.e(TAG, "onReceivedHttpError:" + " [" + errorCode + "]" + " url[" + url + "]");

            // Only main-frame 500 or 502 responses are retried, and only while budget remains;
            // other failures are just logged.
            if (retryCount <= 0) return;
            if (!request.isForMainFrame()) return;

            if (SERVER_ERROR_500 != errorCode && SERVER_ERROR_502 != errorCode) {
                return;
            } else if (!TextUtils.isEmpty(url) && url.contains("edu-platform.example")) {//阿里云重试
                if (url.contains("aly-client") || url.contains("aly-xclient") || url.contains("aly-nclient"))
                    return;

                String newUrl = "";
                if (url.contains("favicon.ico")) {//图片过滤掉
                    return;
                } else {
                    // xclient and nclient are checked before client because both contain client.
                    // For example, .../xclient/index becomes .../aly-xclient/index, and
                    // .../client/index becomes .../aly-client/index.
                    if (url.contains("xclient")) {
                        newUrl = url.replace("xclient", "aly-xclient");
                        view.loadUrl(newUrl);
                    } else if (url.contains("nclient")) {
                        newUrl = url.replace("nclient", "aly-nclient");
                        view.loadUrl(newUrl);
                    } else if (url.contains("client")) {
                        newUrl = url.replace("client", "aly-client");
                        view.loadUrl(newUrl);
                    }
                }

                // The reload above went through loadUrl, which had already restored the budget
                // before this decrement. If no path matched, nothing is reloaded, but the budget
                // still drops and listeners get an empty new URL.
                retryCount--;

                if (listeners != null) {
                    for (Listener listener : listeners) {
                        listener.onRetry(url, newUrl, errorCode);
                    }
                }
            }
        }
    };

    /**
     * Chrome工具类
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (listeners != null) {
                for (Listener listener : listeners) {
                    // Each progress update is passed to every listener along with the view's
                    // current URL.
                    listener.onProgressChanged(view.getUrl(), newProgress);
                }
            }
        }
    };

    /**
     * Listeners are called in the order they were added.
     */
    public interface Listener {
        /**
         * 发起新页面的请求
         */
        void onExternalPageRequest(String url);

        /**
         * webView开始加载url
         */
        void onPageStarted(String url);

        /**
         * webView加载完成url
         */
        void onPageFinished(String url);

        /**
         * webView加载进度
         */
        void onProgressChanged(String url, int newProgress);

        /**
         * webView错误
         */
        void onPageError(String url, int code, String info);

        /**
         * 重试某个host
         */
        void onRetry(String oldUrl, String newUrl, int statusCode);

    }

    /**
     * Empty implementations of every callback, so a caller overrides only what it needs, as
     * ChatViewWrapper does with onPageFinished.
     */
    public static class SimpleListener implements WcrWebView.Listener {
        @Override
        public void onExternalPageRequest(String url) {
            // NO-OP
        }

        @Override
        public void onPageStarted(String url) {
            // NO-OP
        }

        @Override
        public void onPageFinished(String url) {
            // NO-OP
        }

        @Override
        public void onProgressChanged(String url, int newProgress) {
            // NO-OP
        }

        @Override
        public void onPageError(String url, int code, String info) {
            // NO-OP

        }

        @Override
        public void onRetry(String oldUrl, String newUrl, int statusCode) {
            // NO-OP
        }

    }
}
