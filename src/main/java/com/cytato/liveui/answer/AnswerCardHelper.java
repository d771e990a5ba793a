package com.cytato.liveui.answer;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.cytato.commonutils.webview.WcrWebView;
import com.cytato.livecore.LiveConfig;
import com.cytato.livecore.model.WcrClassJoinInfo;

/**
 * The large class's answer card: the online-test page the teacher starts, loaded into the room's
 * question web view. The page hands the student's answer to the "android" bridge; the listener
 * sends it on. The card is shown when a test starts and hidden when the teacher stops it.
 */
public class AnswerCardHelper {

    /**
     * onFocusChanged(true) when the card opens, false when it closes; onSubmitAnswer with the
     * page's answer, which may be empty when nothing was chosen.
     */
    public interface AnswerCardListener {
        void onFocusChanged(boolean focus);

        void onSubmitAnswer(String answer);
    }

    private WcrWebView webView;
    private AnswerCardListener listener;
    private int answerId = -1;

    public void init(Context context, WcrWebView webView, AnswerCardListener listener) {
        if (this.webView != null) {
            this.webView.removeJavascriptInterface("android");
        }
        this.webView = webView;
        this.listener = listener;
        webView.addJavascriptInterface(this, "android");
    }

    /**
     * Opens the test page (the default one when url is empty). A repeated start of the same test
     * is ignored.
     */
    public void startAnswer(String url, String type, int answerId, String cmd, WcrClassJoinInfo joinInfo) {
        if (webView == null || joinInfo == null || answerId == this.answerId) {
            return;
        }
        this.answerId = answerId;
        String page = TextUtils.isEmpty(url) ? LiveConfig.DEFAULT_ONLINE_TEST_URL : url;
        webView.loadUrl(Uri.parse(page).buildUpon()
                .appendQueryParameter("deviceName", "mobileNew")
                .appendQueryParameter("questiontype", type == null ? "" : type)
                .appendQueryParameter("classType", String.valueOf(joinInfo.getClassInfo().getClasstype()))
                .appendQueryParameter("userRole", "student")
                .appendQueryParameter("uid", joinInfo.getUser().getUserId())
                .appendQueryParameter("un", joinInfo.getUser().getUserName())
                .build().toString());
        if (listener != null) {
            listener.onFocusChanged(true);
        }
    }

    /**
     * Closes the card of the running test; another id is ignored.
     */
    public void stopAnswer(int answerId) {
        if (answerId != this.answerId) {
            return;
        }
        this.answerId = -1;
        if (listener != null) {
            listener.onFocusChanged(false);
        }
    }

    public void release() {
        if (webView != null) {
            webView.removeJavascriptInterface("android");
        }
        webView = null;
        listener = null;
        answerId = -1;
    }

    /**
     * The page's answer, taken over to the main thread. Ignored when no test is running.
     */
    @JavascriptInterface
    public void submitQuestion(String result) {
        WcrWebView view = webView;
        if (view == null) {
            return;
        }
        view.post(() -> {
            if (answerId >= 0 && listener != null) {
                listener.onSubmitAnswer(result);
            }
        });
    }
}
