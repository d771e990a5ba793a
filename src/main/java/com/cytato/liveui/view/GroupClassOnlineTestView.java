/*
 * Hosts a web-page quiz in a WebView and drives it from class commands. processMessage takes
 * start, stop and closedialog commands keyed by a question id: start loads the quiz URL and shows
 * the WebView, stop passes the stop args into the page, and closedialog clears the current id;
 * each command also reports the interaction. Answers from the page arrive through
 * QuestionJsListener, registered as the JavaScript object android, and dealAnswerResult forwards
 * them to the presenter and the reporting APIs. setData must be called before any command, because
 * URL building and reporting read the join info and context it stores.
 */
package com.cytato.liveui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.cytato.commonutils.json.JsonSerializer;
import com.cytato.commonutils.network.ApiResult;
import com.cytato.commonutils.webview.JsBaseListener;
import com.cytato.commonutils.webview.WcrWebView;
import com.cytato.livecore.LiveConfig;
import com.cytato.livecore.report.ReportManager;
import com.cytato.livecore.model.SmallClassOnlineTestCmd;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.liveui.R;
import com.cytato.liveui.groupclass.GroupClassContract;
import com.cytato.logger.core.Logger;
import com.cytato.livecore.report.RoomApi;
import com.cytato.livecore.report.request.InteractionRequest;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * Description:课堂上的question
 */
public class GroupClassOnlineTestView extends FrameLayout {

    /**
     * Set by setData and used only for reporting.
     */
    private Context mContext;
    WcrWebView mWebView;
    /**
     * -1 means no question is open; answers are dropped while the id is negative.
     */
    private int currentQuestionId = -1;

    private GroupClassContract.GroupClassView mPresenter;//直播presenter
    private QuestionJsListener jsCallBack;
    private WcrClassJoinInfo mJoinInfo;

    public GroupClassOnlineTestView(Context context) {
        super(context);
        init();
    }

    public GroupClassOnlineTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GroupClassOnlineTestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds a full-size WebView with scrolling turned off and starts this view hidden.
     * processMessage changes only the WebView's visibility, not this view's.
     */
    public void init() {

        post(() -> GroupClassOnlineTestView.this.setBackgroundColor(Color.parseColor("#00000000")));

        mWebView = new WcrWebView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mWebView, layoutParams);
        mWebView.setCanScroll(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        setBackground(getResources().getDrawable(R.drawable.liveui_chat_bg_shadow));
        setVisibility(GONE);

    }

    //外面给入数据用
    public void setData(WcrClassJoinInfo joinInfo, GroupClassContract.GroupClassView presenter, Context context) {

        mJoinInfo = joinInfo;
        mPresenter = presenter;
        mContext = context;
        // The listener registers itself on the WebView, so answer submissions from the page reach
        // dealAnswerResult and frame changes reach changeFrameSize.
        jsCallBack = new QuestionJsListener(mWebView, new QuestionJsListener.JsCallBackInterface() {
            @Override
            public void submitQuestion(String result) {
                dealAnswerResult(result);
            }

            @Override
            public void changeFrame(String frame) {
                changeFrameSize(frame);
            }

        });


        mWebView.addWebViewListener(new WcrWebView.SimpleListener());

    }

    /**
     * Raw args from the last start command; apiReportMsResult parses the interaction id from them.
     */
    String startArgs = "";

    /**
     * Raw args from the last stop command, passed into the page by showResult.
     */
    private String stopArgs = "";

    /**
     * Interaction id parsed from the last start args; it goes into the start report.
     */
    private String subopt_id;//互动ID

    /**
     * @param questionId 用做校验防止收到重复的开始卡片
     * @param command    开始、结束、关闭弹窗命令
     * @param url        题目页面地址，为空时使用默认地址
     * @param args       透传字段
     */
    public void processMessage(int questionId, String command, String url, String args) {

        // A start that repeats the current id is ignored, so the same question is not reloaded.
        // For example, start 5 followed by start 5 logs and drops the second, while start 6
        // replaces the question.
        if ("start".equals(command)) {
            if (currentQuestionId == questionId) {
                com.orhanobut.logger.Logger.d("onlinetest start question error:same id");
                return;
            }
            currentQuestionId = questionId;
            startArgs = args;
            openQuestion(url);
            bringToFront();
            mWebView.setVisibility(VISIBLE);

            // If the args do not parse, the report is skipped, but the question is still open.
            SmallClassOnlineTestCmd.Command.Args cmdArgs = JsonSerializer.fromJson(startArgs, SmallClassOnlineTestCmd.Command.Args.class);
            if (cmdArgs != null) {
                subopt_id = cmdArgs.getInteractionId();
                ReportManager.getInstance().reportInteraction(mContext, "xz_interaction", cmdArgs.getMode() + "", command, subopt_id + "", args, "");
            }

        } else if ("stop".equals(command)) {
            // A stop acts only when its id matches the open question. The id is kept afterwards,
            // so answers can still be submitted after a stop.
            if (currentQuestionId != questionId) {
                com.orhanobut.logger.Logger.d("onlinetest stop question error:no such id");
                return;
            }
            stopArgs = args;
            showResult();

            SmallClassOnlineTestCmd.Command.Args cmdArgs = JsonSerializer.fromJson(stopArgs, SmallClassOnlineTestCmd.Command.Args.class);
            if (cmdArgs != null) {
                ReportManager.getInstance().reportInteraction(mContext, "xz_interaction", cmdArgs.getMode() + "", command, cmdArgs.getInteractionId() + "", args + "", "");
            }

        } else if ("closedialog".equals(command)) {
            // Clearing the id makes later answers be rejected and lets the same id start again.
            currentQuestionId = -1;

            // Any exception from parsing or reporting is caught and ignored, so a bad args string
            // does not stop the close.
            try {
                SmallClassOnlineTestCmd.Command.Args cmdArgs = JsonSerializer.fromJson(args, SmallClassOnlineTestCmd.Command.Args.class);
                if (cmdArgs != null) {
                    ReportManager.getInstance().reportInteraction(mContext, "xz_interaction", cmdArgs.getMode() + "", command, cmdArgs.getInteractionId() + "", args + "", "");
                }
            } catch (Exception e) {

            }
        }
    }

    private void openQuestion(String url) {
        // An empty or null url falls back to LiveConfig.DEFAULT_ONLINE_TEST_URL. The query carries
        // the class type and the user id, name and avatar; name and avatar are URI-encoded because
        // they can contain spaces or non-ASCII text.
        String deviceName = TextUtils.isEmpty(url) ? LiveConfig.DEFAULT_ONLINE_TEST_URL : url;
        String urlAddress = deviceName + "?deviceName=mobileNew" + "&questiontype=" + "&classType=" + mJoinInfo.getClassInfo().getClasstype() +
                "&userRole=student" + "&language=" + "ch" + "&uid=" + mJoinInfo.getUser().getUserId() +
                "&un=" + Uri.encode(mJoinInfo.getUser().getUserName()) + "&uavatar=" + Uri.encode(mJoinInfo.getUser().getAvatar()) +
                "&from=new";
        mWebView.loadUrl(urlAddress);
    }


    private void showResult() {

        try {
            // Wraps the stop args as {"body":{"args":...}} and calls globalStopTest in the page.
            // stopArgs must be a JSON object string; otherwise the JSONObject constructor throws
            // and nothing is sent.
            JSONObject body = new JSONObject();
            body.put("args", new JSONObject(stopArgs));
            JSONObject params = new JSONObject();
            params.put("body", body);
            String action = String.format("javascript:globalStopTest(%s)", params.toString());
            mWebView.loadUrl(action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs an open question and a non-empty result. The presenter send and the API reports run
     * independently, and a failed presenter send is only logged.
     */
    private void dealAnswerResult(final String result) {
        logDebug("dealAnswerResult" + result);

        if (currentQuestionId < 0) {
            com.orhanobut.logger.Logger.d("error question view wrapper dealAnswerResult:no question");
            return;
        }
        if (TextUtils.isEmpty(result)) {
            com.orhanobut.logger.Logger.d("error question view wrapper dealAnswerResult:result is empty");
            return;
        }
        if (mPresenter != null) {
            mPresenter.sendOnlineTestResult(currentQuestionId, result, messageResult -> {
                if (messageResult.getCode() != 0) {
                    logDebug("send answer failed " + result);
                }
            });
        }

        // The extra interaction report is made only when course_type is 1.
        if (mJoinInfo.getClassInfo().getCourse_type() == 1) {
            apiReportMsResult(result);
        }

        apiReportResult(result);
    }

    /**
     * The observer only logs each stage; results and errors change no state.
     */
    private void apiReportResult(String result) {
        Observer<ApiResult> observer = new Observer<ApiResult>() {
            @Override
            public void onSubscribe(Disposable d) {
                logDebug("onSubscribe" + currentQuestionId);
            }

            @Override
            public void onNext(ApiResult responseBody) {
                logDebug("onNext" + currentQuestionId);
            }

            @Override
            public void onError(Throwable e) {
                logDebug("onError" + currentQuestionId);
            }

            @Override
            public void onComplete() {
                logDebug("onComplete" + currentQuestionId);
            }
        };

        // Subscribing is what starts the request.
        RoomApi.getInstance().submitOnlineTestChoice(currentQuestionId, mJoinInfo, result).subscribe(observer);
    }

    /**
     * The interaction id comes from the start args, not from the answer; if those args do not
     * parse, nothing is reported.
     */
    private void apiReportMsResult(String result) {
        InteractionRequest interactionRequest = new InteractionRequest();

        SmallClassOnlineTestCmd.Command.Args cmdArgs = JsonSerializer.fromJson(startArgs, SmallClassOnlineTestCmd.Command.Args.class);
        if (cmdArgs == null) {
            logDebug("apiReportMsResult start args is empty");
            return;
        }
        interactionRequest.setAnswer(result);
        interactionRequest.setSource(1);
        interactionRequest.setInteractionType(3);
        interactionRequest.setUserId(mJoinInfo.getUser().getUserId());
        interactionRequest.setUserName(mJoinInfo.getUser().getUserName());
        interactionRequest.setInteractionId(cmdArgs.getInteractionId());
        com.cytato.livecore.report.InteractionReporter.getInstance().report(mContext, interactionRequest, mJoinInfo.getUser().getUserToken());
    }

    private void logDebug(String msg) {
        Logger.getDefault().infoFormat("GroupClassOnlineTestView=>" + msg);
    }

    private void changeFrameSize(String jsonString) {
    }

    public static class QuestionJsListener extends JsBaseListener {

        public QuestionJsListener(WebView webView, JsCallBackInterface callBack) {
            super(webView);
            this.callBack = callBack;
            // Registers this object under the name android; the page sees it from its next load.
            webView.addJavascriptInterface(this, "android");
        }

        private JsCallBackInterface callBack;

        public interface JsCallBackInterface {

            void submitQuestion(String result);


            void changeFrame(String frameSize);
        }


        @JavascriptInterface
        public void submitQuestion(String result) {
            if (webView == null) {
                return;
            }
            // The 1 ms delay only moves the callback onto the WebView's thread.
            webView.postDelayed(() -> {
                if (callBack != null) {
                    callBack.submitQuestion(result);
                }
            }, 1);
        }

        @JavascriptInterface
        public void changeFrame(String jsonString) {
            if (webView == null) {
                return;
            }
            webView.postDelayed(() -> {
                if (callBack != null) {
                    callBack.changeFrame(jsonString);
                }
            }, 1);
        }


        @JavascriptInterface
        public void showWindow(String param) {
            if (webView == null) {
                return;
            }
            // Only "show" makes the WebView visible; any other value, including null, hides it.
            webView.postDelayed(() -> webView.setVisibility("show".equals(param) ? VISIBLE : GONE), 1);
        }
    }
}
