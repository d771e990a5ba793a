package com.cytato.liveui.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.cytato.commonutils.webview.WcrWebView;
import com.cytato.livecore.LiveConfig;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.liveui.R;

/**
 * The help page laid over a class screen: opened and closed from the settings, with a retry
 * panel when the page cannot be loaded.
 */
public class HelpView extends FrameLayout {
    WcrWebView webViewHelp;
    Button btnRetry;
    RelativeLayout rlNoNetwork;

    private String helpUrl;

    public HelpView(Context context) {
        this(context, null);
    }

    public HelpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.liveui_layout_help_view, this);
        ButterKnife.bind(this);
        webViewHelp.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    rlNoNetwork.setVisibility(VISIBLE);
                }
            }
        });
        setVisibility(GONE);
    }

    /**
     * The help page of this class, asked for with the user's token.
     */
    public void setClassInfo(WcrClassJoinInfo joinInfo) {
        helpUrl = Uri.parse(LiveConfig.BASE_URL + "help/index.html").buildUpon()
                .appendQueryParameter("classId", joinInfo.getClassInfo().getRealClassID())
                .appendQueryParameter("token", joinInfo.getUser().getUserToken())
                .build().toString();
    }

    /**
     * Opens the help page, or closes it when it is open.
     */
    public void helpClick() {
        if (helpViewOpen()) {
            close();
        } else if (helpUrl != null) {
            setVisibility(VISIBLE);
            bringToFront();
            onRetry();
        }
    }

    public boolean helpViewOpen() {
        return getVisibility() == VISIBLE;
    }

    public void close() {
        setVisibility(GONE);
    }

    void onRetry() {
        rlNoNetwork.setVisibility(View.GONE);
        webViewHelp.loadUrl(helpUrl);
    }

    public void destroy() {
        webViewHelp.destroy();
    }
}
