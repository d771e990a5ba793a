package com.cytato.liveui.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.cytato.commonutils.webview.WcrWebView;
import com.cytato.livecore.LiveConfig;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.liveui.smallclass.SmallClassContract;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The small class's online test: the question page the teacher starts, shown over the class. The
 * page hands the student's answer to the "android" bridge, and it goes to the room as a stream
 * message under the question's id.
 */
public class SmallClassOnlineTestView extends FrameLayout {
    private final WcrWebView webView;
    private WcrClassJoinInfo joinInfo;
    private SmallClassContract.MessageSender sender;
    private int questionId = -1;

    public SmallClassOnlineTestView(Context context) {
        this(context, null);
    }

    public SmallClassOnlineTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WcrWebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.addJavascriptInterface(this, "android");
        setVisibility(GONE);
    }

    public void setData(WcrClassJoinInfo joinInfo, SmallClassContract.MessageSender sender) {
        this.joinInfo = joinInfo;
        this.sender = sender;
    }

    /**
     * "start" opens the question (a repeated start of the same question is ignored), "stop" shows
     * the result on the page, "closedialog" ends the question.
     */
    public void processMessage(int questionId, String command, String url, String args) {
        if ("start".equals(command) && questionId != this.questionId && joinInfo != null) {
            this.questionId = questionId;
            String page = TextUtils.isEmpty(url) ? LiveConfig.DEFAULT_ONLINE_TEST_URL : url;
            webView.loadUrl(Uri.parse(page).buildUpon()
                    .appendQueryParameter("deviceName", "mobileNew")
                    .appendQueryParameter("classType", String.valueOf(joinInfo.getClassInfo().getClasstype()))
                    .appendQueryParameter("userRole", "student")
                    .appendQueryParameter("uid", joinInfo.getUser().getUserId())
                    .appendQueryParameter("un", joinInfo.getUser().getUserName())
                    .build().toString());
            bringToFront();
        } else if ("stop".equals(command) && questionId == this.questionId) {
            try {
                JSONObject body = new JSONObject().put("args", new JSONObject(args));
                webView.loadUrl(String.format("javascript:globalStopTest(%s)", new JSONObject().put("body", body)));
            } catch (JSONException | NullPointerException e) {
                // no result to show
            }
        } else if ("closedialog".equals(command)) {
            this.questionId = -1;
        }
    }

    /**
     * The page's answer.
     */
    @JavascriptInterface
    public void submitQuestion(String result) {
        post(() -> {
            if (questionId >= 0 && !TextUtils.isEmpty(result) && sender != null) {
                sender.sendOnlineTestResult(questionId, result, messageResult -> {
                });
            }
        });
    }
}
