/*
 * Renders a courseware document in a WcrWebView and turns document commands into JavaScript calls
 * on the loaded page, reporting outcomes to the registered listeners. A finished or failed load of
 * the current document's URL becomes onDocCommand, while goto-page, scroll, send and gesture
 * commands become evaluateJavascript calls whose callbacks notify listeners. The page calls back
 * into Java through the object exposed as WCRDocJSSDK, reporting content height, scroll position
 * and the name of its message handler. Two pieces of shared state bridge the timing gap: a scroll
 * command is held until a content height is known, and sent messages are queued until the page
 * names its handler.
 */
package com.cytato.document;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.cytato.commonutils.webview.WcrWebView;
import com.cytato.doc.DocCommandListener;
import com.cytato.model.Command;
import com.cytato.model.DocCommand;
import com.cytato.model.DocScrollCommand;
import com.cytato.model.DocSendCommand;
import com.cytato.model.GotoDocPageCommand;
import com.cytato.model.MouseEventCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用WcrWebView渲染显示的文档类
 */

public class WebDocument extends BaseDocument {

    public static final String TAG = "WebDocument";

    /**
     * 该列表暂存在文档设置消息回调之前接收到的 Command
     */
    private List<Command> pendingMessages;
    /**
     * 在文档内容高度未知之前缓存的滚动 Command
     */
    private DocScrollCommand pendingScroll;

    /**
     * Document last passed to openDoc; the load callbacks compare against its URL, and the delayed
     * height handler against its id.
     */
    private DocCommand currentDoc;

    private WcrWebView webView;
    /**
     * Height last reported by the page, reset to 0 by openDoc; 0 means unknown, and while it holds
     * scrollDoc only caches its command.
     */
    private int contentHeight;
    /**
     * Name of the page's message handler function, set by setMsgCallback; while empty,
     * sendMessageToDoc queues commands instead of calling it.
     */
    private String msgCallback;

    public WebDocument(WcrWebView webView) {
        this.webView = webView;
        // Lets page scripts call sendDocContentHeight, sendDocScrollTopResult and setMsgCallback
        // through the WCRDocJSSDK name.
        this.webView.addJavascriptInterface(new DocJsCallbackListener(), "WCRDocJSSDK");
        this.webView.addWebViewListener(new WcrWebView.SimpleListener() {

            @Override public void onPageFinished(String url) {
                super.onPageFinished(url);
                if (currentDoc == null) {
                    return;
                }
                // Only a load of the current document's URL reaches listeners; loads of any other
                // URL are ignored.
                if (listeners != null && url.equals(currentDoc.getDocUrl())) {
                    // 文档渲染完成
                    for (DocCommandListener listener : listeners) {
                        listener.onDocCommand(currentDoc, true, "");
                    }
                }
            }

            @Override public void onPageError(String failingUrl, int errorCode, String description) {
                super.onPageError(failingUrl, errorCode, description);
                if (currentDoc == null) {
                    return;
                }
                if (listeners != null && failingUrl.equals(currentDoc.getDocUrl())) {
                    // 文档渲染失败
                    for (DocCommandListener listener : listeners) {
                        listener.onDocCommand(currentDoc, false, description);
                    }
                }
            }
        });
    }

    @Override
    public void openDoc(DocCommand doc) {
        currentDoc = doc;
        String docUrl = doc.getDocUrl();
        // URLs containing this host fragment get an extra role=student parameter appended before
        // loading.
        if (docUrl.contains("i.lessons.example")) {
            docUrl += "&role=student";
        }
        webView.loadUrl(docUrl);
        // Resetting the height makes a scroll that arrives before the new page reports its height
        // get cached, and lets the next height report replay it.
        contentHeight = 0;
    }

    @Override
    public void removeDoc(String docId) {
        super.removeDoc(docId);
        // Unloads the page, then reports the removal to each listener through onTextCommand with
        // success true.
        webView.loadUrl("");
        if (listeners != null) {
            for (DocCommandListener listener : listeners) {
                listener.onTextCommand(docId, true);
            }
        }
    }

    @Override
    public void gotoDocPage(final GotoDocPageCommand command) {
        int pageIndex = command.getPageIndex();
        int stepIndex = command.getStepIndex();
        // Page indexes arrive one-based and the script takes zero-based ones: page 3, step 1
        // becomes gotoSlideStep(2, 1). Without slideAPI the script sets enableGotoSlide and falls
        // back to window.gotoSlide; Locale.ENGLISH keeps number formatting independent of the
        // device locale.
        String script = String.format(Locale.ENGLISH,
                "if (window.slideAPI){" +
                        "  window.slideAPI.gotoSlideStep(%s, %s);" +
                        "} else {" +
                        "  window.enableGotoSlide = true;" +
                        "   window.gotoSlide(%s, %s);" +
                        "}",
                pageIndex - 1, stepIndex, pageIndex - 1, stepIndex);
        webView.evaluateJavascript(script, charSequence -> notifyGotoPage(command, charSequence));
    }

    /**
     * Reports success true to each listener without inspecting the script result.
     */
    private void notifyGotoPage(GotoDocPageCommand command, String result) {
        if (listeners != null) {
            for (DocCommandListener listener : listeners) {
                listener.onGotoPage(command, true);
            }
        }
    }

    @Override
    public void scrollDoc(final DocScrollCommand command) {
        // The command is stored even when it runs at once; the height handler replays it only if
        // the height is still 0 when a report arrives.
        this.pendingScroll = command;
        // 缓存在页面中
        if (contentHeight == 0) {
            return;
        }
        scrollToPosition(contentHeight, command);
    }

    @Override
    public void sendMessageToDoc(final DocSendCommand command) {
        super.sendMessageToDoc(command);
        // Until the page names its handler, commands are queued in arrival order and later
        // replayed by setMsgCallback.
        if (TextUtils.isEmpty(msgCallback)) {
            if (pendingMessages == null) {
                pendingMessages = new ArrayList<>();
            }
            pendingMessages.add(command);
            return;
        }
        // Builds handlerName(content) from the content's toString form and runs it in the page.
        String script = String.format("%s(%s)", msgCallback, command.getContent().toString());
        webView.evaluateJavascript(script, charSequence -> notifySendMessage(command, charSequence));
    }

    private void notifySendMessage(DocSendCommand command, String result) {
        if (listeners != null) {
            for (DocCommandListener listener : listeners) {
                listener.onSend(command);
            }
        }
    }

    private void scrollToPosition(int contentHeight, final DocScrollCommand command) {
        double rate = command.getRate();
        // Converts the relative rate to a pixel offset: rate 0.25 with height 2000 produces
        // scrollTo(500.0).
        String script = String.format(Locale.ENGLISH, "window.slideAPI.scrollTo(%s)", rate* contentHeight);
        webView.evaluateJavascript(script, charSequence -> notifyScroll(command, charSequence));
    }

    private void notifyScroll(DocScrollCommand command, String result) {
        if (listeners != null) {
            for (DocCommandListener listener : listeners) {
                listener.onScroll(command, true);
            }
        }
    }

    @Override
    public void gestureOnDoc(final MouseEventCommand command) {
        super.gestureOnDoc(command);
        // Both coordinates are scaled by the web view's content height over the command height,
        // since the W factors cancel in x. With W 1200, H 600, content height 900 and point (600,
        // 300): ratio 2, x = 2*900*600/1200 = 900, y = 900*300/600 = 450.
        float ratio = command.getW() / command.getH();
        float contentHeight = webView.getContentHeight();
        float x = ratio * contentHeight * command.getX() / command.getW();
        float y = contentHeight * command.getY() / command.getH();
        String script = String.format(Locale.CHINESE, "mouse_click(%s, %s)", x, y);
        webView.evaluateJavascript(script, charSequence -> notifyGesture(command, charSequence));
    }

    private void notifyGesture(MouseEventCommand command, String result) {
        if (listeners != null) {
            for (DocCommandListener listener : listeners) {
                listener.onMouseEvent(command, true);
            }
        }
    }

    @Override
    public int getDocumentType() {
        return 5;
    }

    /**
     * Its methods run when page scripts call them; each parses or stores what the page sends and
     * hands listener work to the background executor.
     */
    class DocJsCallbackListener {
        @JavascriptInterface
        public void sendDocContentHeight(String docId, String payload) {
            // 课件内容高度
            try {
                JSONObject object = new JSONObject(payload);
                final int pdfHeight = object.optInt("pdf_height");
                // Applies the height after a delay of 500. If no height was known yet and the
                // cached scroll belongs to the current document, that scroll runs against the new
                // height and is cleared; the height is then stored and listeners get
                // onPageSwitched.
                runDelayed(() -> {
                    if (contentHeight == 0
                            && pendingScroll != null
                            && pendingScroll.getDocId().equals(currentDoc.getDocId())) {
                        Log.i(TAG, "课件缓存滚动: " + pendingScroll.getDocId());
                        scrollToPosition(pdfHeight, pendingScroll);
                        pendingScroll = null;
                    }
                    contentHeight = pdfHeight;
                    if (listeners != null) {
                        for (DocCommandListener listener : listeners) {
                            listener.onPageSwitched(pdfHeight);
                        }
                    }
                }, 500);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void sendDocScrollTopResult(String payload, String callback) {
            // 课件当前位置
            try {
                // Reads scroll_top from the second argument, not the first, and forwards it
                // through onPageRemoved; a missing key yields 0 from optInt.
                int result = new JSONObject(callback).optInt("scroll_top");
                runOnBackground(() -> {
                    if (listeners != null) {
                        for (DocCommandListener listener : listeners) {
                            listener.onPageRemoved(result);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void setMsgCallback(String payload) {
            // 监听消息回调
            runOnBackground(() -> {
                // The handler is stored before the replay, so each queued message is sent at once
                // rather than queued again; the list is then dropped.
                msgCallback = payload;
                // 设置文档参数
                String script = String.format("setClientInfo(%s)", "{role: 'student'}");
                webView.evaluateJavascript(script, null);
                if (pendingMessages != null) {
                    for (Command command : pendingMessages) {
                        sendMessageToDoc((DocSendCommand) command);
                    }
                    pendingMessages = null;
                }
            });
        }
    }
}
