/*
 * Hosts a WebView inside a fragment's layout and drives it through the fragment lifecycle.
 * onViewCreated builds the WebView, its clients and its settings, runs the onWebViewReady hook,
 * then loads the page unless auto-load was turned off. The target URL, query arguments and request
 * headers come from the fragment's argument Bundle, as written by createArguments. Handlers
 * registered through registerHandler go to the WebClient. Those that are WebAction instances are
 * also attached to this delegate and released in onDestroy, before the WebView itself is
 * destroyed.
 */
package com.drasavia.lib.webview;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.drasavia.components.ui.FragmentDelegate;

import org.dxw.android.net.NetworkUtils;
import org.dxw.ui.DelegateHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WebViewDelegate extends FragmentDelegate {
    private static final String ARG_URL = "extra_url";
    private WebView webView;
    private WebClient webViewClient;
    private FrameLayout container;

    /**
     * Receives the results passed to onResult; while unset, results are dropped.
     */
    private WebClient.ResultCallback callback;
    /**
     * Read only in onViewCreated, so setAutoLoad must be called before the view is created to skip
     * the first load.
     */
    private boolean autoLoad = true;

    /**
     * WebAction handlers attached to this delegate, kept so onDestroy can release each one.
     */
    private final List<WebAction> actions = new ArrayList<>();

    public static Bundle createArguments(String url) {
        return createArguments(url, null, null);
    }

    /**
     * Either Bundle may be null. Its key is then left out, and the matching getter later returns
     * null.
     */
    public static Bundle createArguments(String url, Bundle uriArgs, Bundle httpHeaders) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        if (uriArgs != null) {
            args.putBundle("extra_uri_args", uriArgs);
        }
        if (httpHeaders != null) {
            args.putBundle("extra_http_headers", httpHeaders);
        }

        return args;
    }

    public WebViewDelegate(Fragment fragment, DelegateHost handler) {
        super(fragment, handler);
    }

    @Override
    public int getLayoutId() {
        return WebViewRes.WebViewLayouts.fragment_web_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupWebView(view);
        // Runs after setupWebView, so this hook may call registerHandler.
        onWebViewReady();
        if (autoLoad) {
            loadPage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs the page's window.closeAudio script. loadUrl makes this a no-op when the WebView
        // was never created.
        loadUrl("javascript:window.closeAudio()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Actions are released first; then the WebView is detached from its container and
        // destroyed.
        for (WebAction action : actions) {
            action.release();
        }
        actions.clear();

        if (container != null) {
            container.removeAllViews();
        }
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * The layout must contain the web_view_container FrameLayout. The WebView is added there
     * before its settings are configured.
     */
    public void setupWebView(View view) {
        webView = createWebView();
        webViewClient = createWebViewClient(webView);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(createChromeClient());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // The WebView does not handle downloads itself: the URL is handed to whatever activity
        // answers ACTION_VIEW.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                getActivity().startActivity(intent);
            }
        });

        container = view.findViewById(WebViewRes.WebViewIds.web_view_container);
        container.addView(webView);
        configureSettings(webView);
    }

    /**
     * Returns false and does nothing when called before setupWebView has built the WebView.
     */
    public boolean loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
            return true;
        }
        return false;
    }

    /**
     * Null results are ignored, as are all results while no callback is set.
     */
    public void onResult(Object result) {
        if (result != null && callback != null) {
            this.callback.onResult(result);
        }
    }

    public void registerHandler(String name, WebClient.Request request) {
        // Throws IllegalStateException when called before setupWebView has created the client.
        if (webViewClient == null) {
            throw new IllegalStateException("mWebViewClient not initialized");
        }
        webViewClient.registerHandler(name, request);
        if (request instanceof WebAction) {
            WebAction action = (WebAction) request;
            action.attach(this);
            actions.add(action);
        }
    }

    public void setResultCallback(WebClient.ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Expects setupWebView to have run, since webView is used without a null check. Without a
     * network connection it only shows the error toast and loads nothing.
     */
    public void loadPage() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            String url = getUrl();
            Bundle uriArgs = getUrlArgs();
            Bundle httpHeaders = getHeaders();
            webView.loadUrl(buildUrl(url, uriArgs), toStringMap(httpHeaders));
        } else {
            showNetworkError();
        }
    }

    /**
     * Reloads the page shown.
     */
    public void refresh() {
        if (webView != null) {
            webView.reload();
        }
    }

    public void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    /**
     * Empty by default. It runs before the automatic load, so anything set up here is in place for
     * the first page.
     */
    public void onWebViewReady() {
    }

    protected WebView createWebView() {
        TouchedWebView webView = new TouchedWebView(getActivity());
        webView.setBackgroundColor(Color.TRANSPARENT);
        return webView;
    }

    protected WebChromeClient createChromeClient() {
        return new WebChromeClient();
    }

    protected WebClient createWebViewClient(WebView webView) {
        return new WebClient(webView);
    }

    protected String getCacheDirPath() {
        return getActivity().getExternalCacheDir().getAbsolutePath();
    }

    protected void showNetworkError() {
        errorToast(WebViewRes.WebViewStrings.network_not_available);
    }

    /**
     * Appends "; jlb-android-app" to the default user agent, so every request from this WebView
     * carries it. From Lollipop on, mixed content uses compatibility mode.
     */
    protected void configureSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setBlockNetworkImage(false);
        String ua = settings.getUserAgentString();
        ua += "; jlb-android-app";
        settings.setUserAgentString(ua);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCachePath(getCacheDirPath());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    protected String getUrl() {
        // Without arguments the URL is the empty string; with arguments but no URL key, getString
        // gives null.
        return getFragmentArguments() != null ? getFragmentArguments().getString(ARG_URL) : "";
    }

    protected Bundle getUrlArgs() {
        return getFragmentArguments() != null ? getFragmentArguments().getBundle("extra_uri_args") : null;
    }

    protected Bundle getHeaders() {
        return getFragmentArguments() == null ? null : getFragmentArguments().getBundle("extra_http_headers");
    }

    protected String buildUrl(String url, Bundle uriArgs) {
        if (uriArgs != null) {
            StringBuffer urlBuffer = new StringBuffer(url);
            Set<String> keys = uriArgs.keySet();
            for (String key : keys) {
                Object value = uriArgs.get(key);
                if (value == null) {
                    continue;
                }
                if (urlBuffer.indexOf("?") == -1) {
                    urlBuffer.append("?");
                } else {
                    urlBuffer.append("&");
                }

                urlBuffer.append(String.format("%s=%s", key, value.toString()));
            }
            return urlBuffer.toString();
        }
        return url;
    }

    protected Bundle getFragmentArguments() {
        return getFragment().getArguments();
    }

    /**
     * A null Bundle yields an empty map, because the loop then walks an empty set and never
     * touches the Bundle. Null values are skipped and the rest become strings.
     */
    private static Map<String, String> toStringMap(Bundle bundle) {
        Map<String, String> headers = new HashMap<>();
        Set<String> keys = bundle != null ? bundle.keySet() : new HashSet<String>();
        for (String k : keys) {
            Object v = bundle.get(k);
            if (v != null) {
                headers.put(k, v.toString());
            }
        }
        return headers;
    }
}
