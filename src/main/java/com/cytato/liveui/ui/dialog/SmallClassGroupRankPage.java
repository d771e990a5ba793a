/*
 * A FrameLayout whose child WebView shows the group ranking page for a lesson. The WebView is
 * looked up in a posted task after construction, and loadPage then builds the page URL from the
 * lesson id and token.
 */
package com.cytato.liveui.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cytato.livecore.LiveConfig;
import com.cytato.liveui.LiveUiResources;

public class SmallClassGroupRankPage extends FrameLayout {

    private WebView webView;

    public SmallClassGroupRankPage(@NonNull Context context) {
        this(context, null);
    }

    public SmallClassGroupRankPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallClassGroupRankPage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The lookup is posted so it runs after the children are in place; until it runs, webView
        // is null and loadPage cannot be used.
        post(() -> webView = findViewById(LiveUiResources.IdRes.group_rank_webview));
    }

    /**
     * 加载页面
     *
     * @param lessionId
     * @param token
     */
    public void loadPage(String lessionId, String token) {
        // A null or empty lesson id or token loads nothing.
        if (TextUtils.isEmpty(lessionId) || TextUtils.isEmpty(token)) {
            return;
        }
        // With lessionId "42" and token "t", the URL is the base address followed by
        // "?lessonId=42&token=t&deviceName=mobile"; the values are appended as given.
        webView.loadUrl(LiveConfig.GROUP_RANK_PAGE_URL + "?lessonId=" + lessionId + "&token=" + token + "&deviceName=mobile");
    }
}
