/*
 * Drives a WebView inside a WebFragment and fills that fragment's title bar from the page's state.
 * The chrome client stores each page title in pageTitle and asks the title bar to apply its config
 * again, which calls the setup methods here. The center shows pageTitle, and when title is set the
 * right side gets a text button that runs window.jsRightAction() in the page. The web client
 * offers every navigation to the app's deep link router before the WebView may load it.
 */
package com.drasavia.android.ptm.webview;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.components.ui.titlebar.TitleBarProvider;
import com.drasavia.lib.webview.WebClient;
import com.drasavia.lib.webview.WebViewDelegate;
import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;
import com.drasavia.uibase.iosliketitlebar.TitleBarContentProvider;

public class LittleCarpWebViewDelegate extends WebViewDelegate implements TitleBarContentProvider {

    private final TitleBarProvider titleBar;

    private CharSequence title;

    private CharSequence pageTitle;

    private BaseActivity activity;

    public LittleCarpWebViewDelegate(WebFragment webFragment, TitleBarProvider titleBar) {

        super(webFragment, webFragment);

        this.titleBar = titleBar;

        // The fragment must be attached to a BaseActivity when this runs, or the cast fails.
        this.activity = (BaseActivity) webFragment.getContext();

    }

    @Override
    public void setupRightView(ViewGroup rightContainer, IOSLikeTitleBar ti) {

        if(!TextUtils.isEmpty(title)){
            ti.addTextButton(rightContainer, title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadUrl("javascript:window.jsRightAction()");

                }
            });

        }
    }

    @Override
    public void setupCenterView(ViewGroup centerContainer, IOSLikeTitleBar ti) {

        // Clearing first keeps only the latest pageTitle when this runs again after each title
        // change.
        centerContainer.removeAllViews();

        ti.addTitle(centerContainer, pageTitle);

    }

    @Override
    public void setupLeftView(ViewGroup leftContainer, IOSLikeTitleBar ti) {


    }

    @Override
    protected WebClient createWebViewClient(WebView webView) {
        return new LittleCarpWebClient(activity, webView);
    }

    @Override
    protected WebChromeClient createChromeClient() {

        return new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {

                pageTitle = title;

                titleBar.getTitleBar().applyConfig();

            }

        };
    }

    private static class LittleCarpWebClient extends WebClient {

        private final BaseActivity activity;

        public LittleCarpWebClient(BaseActivity activity, WebView webView) {

            super(webView, new Request() {

                @Override
                public void handle(String method, Object message, ResultCallback callback) {
                }

            });

            this.activity = activity;

            setup();

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Network images are allowed once a page has finished, so any earlier block on them is
            // lifted at this point.
            view.getSettings().setBlockNetworkImage(false);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // When the router opens the URL itself, returning true stops the WebView from also
            // loading it; otherwise the base client decides.
            boolean startWhere = AppDelegateProxy.from(activity).getDeepLinkRouter().openUrl(activity, url);

            if (startWhere) {
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

    }

    /**
     * Text of the right-hand button; an empty or null value leaves no button. The change shows on
     * the next title bar refresh, such as refreshTitleBar.
     */
    public void setTitle(CharSequence title) {

        this.title = title;

    }

    /**
     * The title in the middle of the title bar, until the page reports another.
     */
    public void setPageTitle(CharSequence pageTitle) {

        this.pageTitle = pageTitle;

    }

    /**
     * Re-runs the title bar setup so changes made through setTitle or setPageTitle appear.
     */
    public void refreshTitleBar() {

        titleBar.getTitleBar().applyConfig();

    }

}
