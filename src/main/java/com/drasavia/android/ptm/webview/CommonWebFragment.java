/*
 * Shows one web page in a WebView that is created in code and placed into a container from the
 * layout. The page address comes from the "url" argument that createArguments writes. initViews
 * reads the arguments before building the WebView, because initWebView loads url right away.
 * Tapping the reload text shows the progress bar, hides the error page and reloads. onDestroy
 * detaches and destroys the WebView.
 */
package com.drasavia.android.ptm.webview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drasavia.android.ptm.base.BaseFragment;

public class CommonWebFragment extends BaseFragment implements View.OnClickListener {

    private String              url;
    private FrameLayout         webViewContainer;
    private LinearLayout        errorPageLayout;
    private TextView            reloadText;
    private ProgressBar         progressBar;
    public WebView              webView;
    private boolean             loading = true;


    public static Bundle createArguments(String url) {

        Bundle bundle = new Bundle();

        bundle.putString("url", url);

        return bundle;
    }

    public CommonWebFragment(){

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_webview;
    }

    @Override
    protected void initViews(View parentView) {
        loadArguments();

        initWebView(parentView);

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // The WebView is taken out of its container before destroy(), so no parent view still
        // holds it while it is torn down.
        webViewContainer.removeAllViews();

        webView.destroy();

    }

    private void loadArguments() {

        Bundle args = getArguments();

        if (args != null) {
            url = args.getString("url");
        }

    }

    private void initWebView(View parentView) {

        webViewContainer = (FrameLayout) parentView.findViewById(R.id.web_view_container);

        errorPageLayout = (LinearLayout) parentView.findViewById(R.id.ll_error_page);

        reloadText = (TextView) parentView.findViewById(R.id.tv_reload);

        progressBar = (ProgressBar) parentView.findViewById(R.id.progress_bar);

        reloadText.setOnClickListener(this);

        webView = new WebView(getActivity());

        webViewContainer.addView(webView);

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {

                super.onReceivedTitle(view, title);

                Intent intent = getActivity().getIntent();

                if (TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)) {

                    if (TextUtils.equals(intent.getScheme(), "zhike")) {

                    }
                }
            }
        });

        // JavaScript, database and DOM storage are all switched on so script-driven pages can run
        // and keep local data; LOAD_DEFAULT keeps the normal HTTP cache rules.
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);

        settings.setDatabaseEnabled(true);

        settings.setDomStorageEnabled(true);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.loadUrl(url);

    }


    /**
     * Only the reload text registers this listener, so every click here means retry the current
     * page.
     */
    @Override
    public void onClick(View view) {
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
        errorPageLayout.setVisibility(View.GONE);
        webView.reload();
    }




}
