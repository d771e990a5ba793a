/*
 * Drives a red-packet interaction shown in an InteractionWebView. init loads the page while
 * hidden; startInteraction then builds a start command from a RedPacketCmd and shows the page, and
 * a Handler message 100 ms later pushes that command as JSON into the page's Hybird.JSBridge
 * function. The page calls back through RedPacketInteractionJsListener: a click builds a report
 * for the listener and, in mode 1, an InteractionBody for InteractionReporter, while a close
 * request goes through closeRedPacket to endInteraction. endInteraction sends a stop command and
 * hides the view 300 ms later, then notifies the listener. mode, interactionId, type, diamond and
 * startTime are set on the start path and read on the report path, and init must run before any
 * other call because it sets the web view, listener and handler.
 */
package com.cytato.liveui.redpacket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.gson.Gson;
import com.cytato.livecore.LiveConfig;
import com.cytato.livecore.report.InteractionReporter;
import com.cytato.livecore.report.ReportManager;
import com.cytato.livecore.report.body.InteractionBody;
import com.cytato.livecore.model.RedPacketBean;
import com.cytato.livecore.model.RedPacketCmd;
import com.cytato.livecore.model.UserRedPacketInfo;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.liveui.interaction.InteractionWebView;
import com.cytato.liveui.ui.webview.javascript.RedPacketInteractionJsListener;

public class RedPacketController {
    public interface RedPacketListener {
        void onInteractionClosed();

        void onRedPacketReport(String tag,
                               UserRedPacketInfo userRedPacketInfo);
    }

    private final String TAG = RedPacketController.class.getSimpleName();
    InteractionWebView webView;
    RedPacketInteractionJsListener jsListener;
    RedPacketListener listener;

    private boolean initialized;
    private Context context;
    private WcrClassJoinInfo classJoinInfo;

    private RedPacketBean redPacketBean;
    /**
     * Handler message codes: MSG_OPEN pushes the start data into the page and MSG_CLOSE hides the
     * page.
     */
    public final int MSG_OPEN = 4096;
    public final int MSG_CLOSE = 4097;
    /**
     * Copied from the last start or end command; only mode 1 sends the InteractionBody report, and
     * the value is logged as text in each ReportManager event.
     */
    private int mode = 1;
    private String interactionId;
    private int lastMode = -1;
    private String type;
    private int maxCount = 2;
    private boolean started = false;

    /**
     * This user's diamonds from the last start command, reported as the score; it stays 0 when the
     * user is not in the list.
     */
    private int diamond = 0;

    /**
     * In ms. sendStartData stores the current time here, and startClick then overwrites it with
     * the time elapsed since that moment.
     */
    private long startTime = 0;
    private Handler handler;

    /**
     * Only the first call takes effect; later calls return at once and keep the first context,
     * join info, web view and listener.
     */
    public void init(Context context, WcrClassJoinInfo joinInfo, InteractionWebView webView, RedPacketListener listener) {
        if (initialized) {
            return;
        }
        this.context = context;
        this.classJoinInfo = joinInfo;
        this.webView = webView;
        this.listener = listener;

        // The page's click calls startClick and its close request calls closeNotify; both run only
        // once the page has been loaded by loadInteractionPage below.
        jsListener = new RedPacketInteractionJsListener(webView, new RedPacketInteractionJsListener.JsCallBackInterface() {
            @Override
            public void startClick(String output) {
                UserRedPacketInfo userReportInfo = new UserRedPacketInfo();
                userReportInfo.setCmd("reportRP");
                userReportInfo.setTargetid(joinInfo.getClassInfo().getTeacherID());
                UserRedPacketInfo.ArgsBean argsBean = new UserRedPacketInfo.ArgsBean();
                argsBean.setInteractionId(interactionId);
                argsBean.setScore(diamond);
                long reportStartTime = System.currentTimeMillis();
                // Turns the stored start time into elapsed ms: started at 10,000 and clicked at
                // 25,500 gives 15,500, so userTime is 15 seconds.
                startTime = reportStartTime - startTime;
                argsBean.setUserTime((int) (startTime / 1000));
                argsBean.setUserName(joinInfo.getUser().getUserName());
                argsBean.setStudentId(joinInfo.getUser().getUserId());
                argsBean.setType(type);
                argsBean.setUserImg(joinInfo.getUser().getAvatar());
                userReportInfo.setArgs(argsBean);
                // The listener report goes out first; reportRedPacketResult then reads the same
                // fields, including the already converted startTime.
                listener.onRedPacketReport("redPacket", userReportInfo);

                reportRedPacketResult();
            }

            @Override
            public void closeNotify() {
                closeRedPacket("closeNotify-");
            }
        });

        loadInteractionPage();
        initialized = true;

        this.webView.addWebViewListener(new InteractionWebView.SimpleListener() {
            @Override
            public void onPageFinished(String url) {
                super.onPageFinished(url);
            }
        });

        // A Handler built with no Looper binds to the calling thread's looper, so init must run on
        // a thread that has one, and the delayed MSG_OPEN and MSG_CLOSE messages run there.
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                    case MSG_OPEN:
                        sendStartData();
                        break;
                    case MSG_CLOSE:
                        onWebViewHidden();
                        break;
                }
            }
        };
    }

    private void reportRedPacketResult() {
        // Other modes return here, so for them the only report is the listener call made in
        // startClick.
        if (mode == 1) {
            final InteractionBody interactionBody = new InteractionBody();
            interactionBody.setVersion("1");
            // random maps to interaction type 4 and avg to 5; any other string leaves the type
            // unset, and a null type throws NullPointerException.
            switch (type) {
                case "random": {
                    interactionBody.setInteractionType(4);
                    break;
                }
                case "avg": {
                    interactionBody.setInteractionType(5);
                    break;
                }
            }
            interactionBody.setInteractionId(interactionId);
            interactionBody.setUserId(classJoinInfo.getUser().getUserId());
            interactionBody.setUserName(classJoinInfo.getUser().getUserName());
            InteractionBody.CommandBody commandBody = new InteractionBody.CommandBody();
            commandBody.setCmd("reportRP");
            commandBody.setTargetId(classJoinInfo.getClassInfo().getTeacherID());
            InteractionBody.CommandBody.ArgsBody argsBody = new InteractionBody.CommandBody.ArgsBody();
            argsBody.setInteractionId(interactionId);
            argsBody.setType(type);
            argsBody.setStudentId(classJoinInfo.getUser().getUserId());
            argsBody.setScore(diamond);
            argsBody.setUserImg(classJoinInfo.getUser().getAvatar());
            // startTime already holds elapsed ms here, because startClick converted it before
            // calling this method.
            argsBody.setUserTime((int) (startTime / 1000));
            argsBody.setUserName(classJoinInfo.getUser().getUserName());
            commandBody.setArgs(argsBody);
            interactionBody.setCommand(commandBody);
            sendReport(interactionBody);
        }
    }

    /**
     * Does nothing before init. Otherwise it sends the body with the user's token and logs a
     * recv_report event tagged with mode and interactionId.
     */
    public void sendReport(final InteractionBody interactionBody) {
        if (!initialized) {
            return;
        }
        InteractionReporter.getInstance().report(context, interactionBody, classJoinInfo.getUser().getUserToken());
        // Concatenating with an empty string turns a null interactionId into the text null instead
        // of throwing.
        ReportManager.getInstance().reportInteraction(context, "redpk_interaction", mode + "", "recv_report", interactionId + "", "", "");
    }

    private void loadInteractionPage() {
        // Loaded while hidden so the page exists before the first start command makes it visible.
        webView.setVisibility(View.GONE);
        webView.loadUrl(LiveConfig.RED_PACKET_URL);
    }

    private void showWebView() {
        webView.setVisibility(View.VISIBLE);
        // The start data is not sent at once: MSG_OPEN delivers it 100 ms after the view turns
        // visible.
        handler.sendEmptyMessageDelayed(MSG_OPEN, 100);
    }

    public void startInteraction(RedPacketCmd.CommandBean commandBean, String activityName) {
        // Any running interaction is told to stop before the new command's fields are read.
        stopInteraction("redPacket");

        String cmd = commandBean.getCmd();
        mode = commandBean.getMode();
        ReportManager.getInstance().reportInteraction(context, "redpk_interaction", mode + "", cmd, interactionId + "", new Gson().toJson(commandBean), "");
        RedPacketCmd.CommandBean.ArgsBean argsBean = commandBean.getArgs();
        interactionId = argsBean.getInteractionId();
        type = argsBean.getType();
        // A new bean replaces the stop command that stopInteraction left as current; sendStartData
        // later sends whichever bean is current.
        redPacketBean = new RedPacketBean();
        redPacketBean.setCmd("startInteraction");
        RedPacketBean.DataBean dataBean = new RedPacketBean.DataBean();
        dataBean.setSpecialTitle(argsBean.getToast());
        dataBean.setInteractionName(activityName);
        // Only the entry matching the current user sets the diamonds. With no match, diamond is 0
        // and the page gets no diamond number. A null list throws
        // NullPointerException.
        diamond = 0;
        for (RedPacketCmd.CommandBean.ArgsBean.StudentDiamondListBean item : argsBean.getStudentDiamondList()) {
            if (classJoinInfo.getUser().getUserId().equals(item.getStudentId())) {
                dataBean.setDiamondNum(item.getDiamond());
                dataBean.setStudentAvatarUrl(classJoinInfo.getUser().getAvatar());
                dataBean.setStudentName(classJoinInfo.getUser().getUserName());
                diamond = item.getDiamond();
                break;
            }
        }

        redPacketBean.setData(dataBean);
        showWebView();
    }

    public void sendStartData() {
        if (redPacketBean != null) {
            // The JSON is placed inside a single-quoted JS string, so each \ is doubled and each '
            // is escaped to \'. For
            // example, it's becomes it\'s.
            String requestStr = new Gson().toJson(redPacketBean).replace("\\", "\\\\").replaceAll("'", "\\\\'");
            // Runs from MSG_OPEN on the handler's thread; the result callback is null, so no value
            // from the page comes back here.
            webView.evaluateJavascript("javascript:Hybird.JSBridge('" + requestStr + "');", null);
        }
        // Stamped even when there is no bean, marking the moment the start data was due;
        // startClick measures from here.
        startTime = System.currentTimeMillis();
    }

    /**
     * Replaces the current bean with a stop command and sends it at once; it neither hides the
     * view nor notifies the listener.
     */
    public void stopInteraction(String activityName) {
        redPacketBean = new RedPacketBean();
        redPacketBean.setCmd("stopInteraction");
        RedPacketBean.DataBean dataBean = new RedPacketBean.DataBean();
        dataBean.setInteractionName(activityName);
        redPacketBean.setData(dataBean);
        if (redPacketBean != null) {
            String requestStr = new Gson().toJson(redPacketBean);
            webView.evaluateJavascript("javascript:Hybird.JSBridge('" + requestStr + "');", null);
        }
    }

    /**
     * Like stopInteraction, but first copies mode and interactionId from the command when it has
     * args, and hides the page 300 ms later through MSG_CLOSE.
     */
    public void endInteraction(RedPacketCmd.CommandBean commandBean, String activityName) {
        if (commandBean.getArgs() != null) {
            mode = commandBean.getMode();
            interactionId = commandBean.getArgs().getInteractionId();
            ReportManager.getInstance().reportInteraction(context, "redpk_interaction", mode + "", commandBean.getCmd(), interactionId + "", "", "");
        }
        redPacketBean = new RedPacketBean();
        redPacketBean.setCmd("stopInteraction");
        RedPacketBean.DataBean dataBean = new RedPacketBean.DataBean();
        dataBean.setInteractionName(activityName);
        redPacketBean.setData(dataBean);
        if (redPacketBean != null) {
            String requestStr = new Gson().toJson(redPacketBean);
            webView.evaluateJavascript("javascript:Hybird.JSBridge('" + requestStr + "');", null);
        }
        handler.sendEmptyMessageDelayed(MSG_CLOSE, 300);
    }

    /**
     * Hides the view when one is set, and always tells the listener, which init must already have
     * set.
     */
    public void onWebViewHidden() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
        listener.onInteractionClosed();
    }


    /**
     * Acts only once a bean exists, that is after a start, stop or end call; activityName prefixes
     * the command, so closeNotify- gives closeNotify-closeRP.
     */
    public void closeRedPacket(String activityName) {
        if (redPacketBean != null) {
            RedPacketCmd.CommandBean commandBean = new RedPacketCmd.CommandBean();
            commandBean.setCmd(activityName + "closeRP");
            commandBean.setMode(this.mode);
            RedPacketCmd.CommandBean.ArgsBean argsBean = new RedPacketCmd.CommandBean.ArgsBean();
            // Reuses the current interactionId, so endInteraction copies the same value back and
            // logs it.
            argsBean.setInteractionId(interactionId);
            commandBean.setArgs(argsBean);
            endInteraction(commandBean, "redPacket");
        }
    }
}
