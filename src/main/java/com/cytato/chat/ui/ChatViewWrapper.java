/*
 * Connects a native ChatView to a chat web page shown in a WcrWebView. init wires a
 * ChatPageJsBridge so that page events reach ChatView, then loads the page. These events are login
 * state, notices, mute state, picture taps and incoming messages. The first onPageFinished after
 * each load sends the chat config and then the enter-room request to the page's window.ENTRY
 * object. Native actions go the other way as escaped single-quoted strings passed to window.CHAT
 * functions: sending text, picture upload progress and class-state tips. Shared flags track
 * whether the page reports the user online, which gates sending, and whether the chat view is
 * open, which decides whether incoming messages add to the unread count given to
 * MessageCountListener.
 */
package com.cytato.chat.ui;

import android.text.TextUtils;

import com.cytato.chat.bridge.ChatPageJsBridge;
import com.cytato.chat.bridge.ChatPageJsListener;
import com.cytato.chat.listener.MessageCountListener;
import com.cytato.chat.entity.ChatConfigData;
import com.cytato.chat.entity.ChatConfigInfo;
import com.cytato.chat.entity.ChatRoomInfo;
import com.cytato.commonutils.json.JsonParser;
import com.cytato.commonutils.toast.ToastUtils;
import com.cytato.commonutils.webview.WcrWebView;

import java.util.Locale;

public class ChatViewWrapper {
    private ChatView mChatView = null;
    private WcrWebView webView = null;
    private ChatConfigData mChatConfigData = null;
    private ChatPageJsBridge chatPageJsBridge;
    private MessageCountListener mMessageCountListener;
    //当前是房间状态
    private boolean mIsInRoom;
    /**
     * The state value from loginStateChanged that counts as being in the room; any other value
     * counts as out.
     */
    private final int chatOnline = 1;//聊天页在线状态
    /**
     * Set only by setOpened; while false, each onReceiveMessage callback adds one to
     * unreadMessageCount.
     */
    private boolean isChatPageOpend;//当前聊天页是否打开
    private int unreadMessageCount = 0;
    /**
     * Makes the room be entered once per page load: loadChatPage clears it and the first
     * onPageFinished after that sets it.
     */
    private boolean isLoadFinish = false;

    public ChatViewWrapper(ChatView chatView, ChatConfigData chatConfigData) {
        this.mChatView = chatView;
        this.mChatConfigData = chatConfigData;
    }

    /**
     * The view is stored before the config check, so the JS-sending methods still have a target.
     * With a null config, no bridge or page listener is set up and nothing is loaded.
     */
    public void init(WcrWebView webView) {
        this.webView = webView;
        //配置为空时不加载聊天页
        if (mChatConfigData == null) {
            return;
        }

        chatPageJsBridge = new ChatPageJsBridge(webView);
        chatPageJsBridge.setChatPageJsListener(new ChatPageJsListener() {
            @Override
            public void loginStateChanged(int state) {
                // mIsInRoom gates sendChatMsg: while it is false, messages are not sent and a
                // toast is shown instead.
                if (state == chatOnline) {
                    mIsInRoom = true;
                } else {
                    mIsInRoom = false;
                }

                if (mChatView != null) {
                    mChatView.loginStateChanged(state);
                }
            }

            @Override
            public void noticeNotify(String notice) {
                if (mChatView != null) {
                    mChatView.noticeNotify(notice);
                }
            }

            @Override
            public void unspeakState(boolean forbidden) {
                if (mChatView != null) {
                    mChatView.unspeakState(forbidden);
                }
            }

            @Override
            public void onClickPicture(String path) {
                if (!TextUtils.isEmpty(path)) {
                    if (mChatView != null) {
                        mChatView.showChatImage(path);
                    }
                }
            }

            @Override
            public void onReSendPic(String path, int width, int height) {
                // Only the path is forwarded; width and height are not passed on.
                if (mChatView != null) {
                    mChatView.resendPicture(path);
                }
            }

            @Override
            public void onDoubleclickpic(String path, String thumPath, int width, int height) {
                if (!TextUtils.isEmpty(path)) {
                    if (mChatView != null) {
                        mChatView.showChatImage(path);
                    }
                }
            }

            @Override
            public void onReceiveMessage(String unreadMsg) {
                // Counts one per callback, whatever its argument, only while the chat page is
                // closed, and pushes the new total to the listener; setOpened reports the total to
                // the page and resets it.
                if (!isChatPageOpend) {
                    unreadMessageCount++;
                    if (mMessageCountListener != null) {
                        mMessageCountListener.updateMessageCount(unreadMessageCount);
                    }
                }
            }
        });

        webView.addWebViewListener(new WcrWebView.SimpleListener() {

            @Override
            public void onPageFinished(String url) {
                if (!isLoadFinish) {
                    isLoadFinish = true;
                    enterRoomInner();
                }
            }
        });

        // Loading comes last so the page-finished listener is already registered when the load
        // completes.
        loadChatPage();
    }

    /**
     * Uses both mChatConfigData and webView, so it needs init to have run with a non-null config.
     * Reloading clears isLoadFinish so the next finished load enters the room again.
     */
    public void loadChatPage() {
        isLoadFinish = false;
        String url = mChatConfigData.getPageUrl() + "?pcnewarch=true";
        webView.loadUrl(url);
    }

    /**
     * Builds the client config and the room description from mChatConfigData and sends them to the
     * page, config first, so the page has it before enterRoom is called.
     */
    private void enterRoomInner() {
        String address = mChatConfigData.getServerAddress();
        ChatConfigInfo chatConfigInfo = new ChatConfigInfo();
        chatConfigInfo.setAddress(address);
        chatConfigInfo.setChanneltype(2);
        chatConfigInfo.setLogmode(0);
        chatConfigInfo.setLanguage(0);

        ChatConfigInfo.UserInfo user = new ChatConfigInfo.UserInfo();
        ChatConfigData.User localUser = mChatConfigData.getUser();
        ChatRoomInfo chatRoomInfo = new ChatRoomInfo();
        ChatConfigData.ClassInfo classInfo = mChatConfigData.getClassInfo();
        // If either the user or the class info is missing, the user and room objects are sent with
        // whatever defaults their classes hold.
        if (localUser != null && classInfo != null) {
            int classMode = classInfo.getClassType();

            //classType 为 9 时，需要传递groupid和groupname字段
            if (classInfo.getClassType() == 9) {
                chatConfigInfo.setGroupId(localUser.getGroup_id());
                chatConfigInfo.setGroupName(localUser.getGroup_name());
            }

            user.setUserid(localUser.getUserId());
            user.setUsername(localUser.getUserName());
            user.setRole(localUser.getUserRole());
            user.setAvatar(localUser.getUserAvatar());
            user.setCode(localUser.getUserCode());

            //构造房间信息
            chatRoomInfo.setRoomid(classInfo.getClassId());

            // Class types 1, 2, 5 and 6 all map to room class mode 3; any other type is passed
            // through. For example, type 5 gives 3 and type 7 gives 7.
            if (classMode == 1 || classMode == 2 || classMode == 5 || classMode == 6) {
                chatRoomInfo.setClassmode(3);
            } else {
                chatRoomInfo.setClassmode(classInfo.getClassType());
            }
            chatRoomInfo.setPlaymode(classInfo.getClassStatus());

            String token = localUser.getToken();
            // For isZhiboyun classes the institution id is forced to 0 and the token gets a Bearer
            // prefix, so abc becomes "Bearer abc"; a null or empty token becomes an empty string.
            // Other classes pass the token unchanged.
            if (classInfo.isZhiboyun()) {
                chatRoomInfo.setInstitutionid(0);
                //拼接bearer
                if (!TextUtils.isEmpty(token)) {
                    token = "Bearer " + token;
                } else {
                    token = "";
                }
            } else {
                chatRoomInfo.setInstitutionid(classInfo.getInstitutionId());
            }
            user.setToken(token);
        }

        chatConfigInfo.setUser(user);
        //调用js设置聊天配置
        setChatConfigToJS(JsonParser.getInstance().toJson(chatConfigInfo));

        // For class types 7 and 9 the page is told the chat view is closed before entering the
        // room; setOpened also sends and resets the unread count.
        if (classInfo != null && (classInfo.getClassType() == 7 || classInfo.getClassType() == 9)) {
            //默认聊天是关闭的
            setOpened(false);
        }
        //调用js进入房间
        enterRoomToJS(JsonParser.getInstance().toJson(chatRoomInfo));
    }

    private void enterRoomToJS(String json) {
        // The script checks for window.ENTRY first, so it does nothing if the page has not defined
        // that object. The JSON is escaped because it sits inside a single-quoted JS string.
        String jsStr = String.format("javascript:if (window.ENTRY){ window.ENTRY.enterRoom('%s');}", escapeJsString(json));
        webView.evaluateJavascript(jsStr, null);
    }

    private void setChatConfigToJS(String chatConfigInfo) {
        String jsCode = "javascript:if (window.ENTRY){ window.ENTRY.setConfigInfo('%s');}";
        //换行符会导致js语法错误
        chatConfigInfo = chatConfigInfo.replace("\n", "");
        String jsStr = String.format(jsCode, escapeJsString(chatConfigInfo));
        webView.evaluateJavascript(jsStr, null);
    }

    public void classStateChangedTip(String tipType, String classStateTip) {
        String jsStr = String.format("javascript:if (window.CHAT){ window.CHAT.displayClassOperateFromClient('%s','%s');}", escapeJsString(tipType), escapeJsString(classStateTip));

        webView.evaluateJavascript(jsStr, null);
    }

    /**
     * Sends only when the last login state from the page was online; otherwise shows a toast
     * through mChatView's context.
     */
    public void sendChatMsg(String message) {
        if (mIsInRoom) {

            sendChatMsgInner(message);

        } else {
            if (mChatView.getContext() != null) {
                ToastUtils.show(mChatView.getContext(), "掉线了，请稍侯再发消息！");
            }
        }
    }

    private void sendChatMsgInner(String message) {
        String jsStr = String.format("javascript:if (window.CHAT){ window.CHAT.sendChatMsg('%s');}", escapeJsString(message));
        webView.evaluateJavascript(jsStr, null);
    }

    // 转义js单引号字符串中的特殊字符
    private static String escapeJsString(String text) {
        // Null stays null, which String.format then writes as the text null. Backslashes are
        // doubled first so the backslashes added for quotes and line breaks are not doubled again;
        // for example, it's becomes it\'s and a\b becomes a\\b.
        if (text == null) {
            return null;
        }
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    public void sendpicstart(String picturePath, int width, int height, String picId) {
        // Width and height are written as decimal strings inside quotes. This goes through loadUrl
        // with a javascript: URL rather than evaluateJavascript, so WcrWebView's loadUrl override
        // also starts a new cached-script list and resets its retry count.
        String jsStr = String.format("javascript:if (window.CHAT){ window.CHAT.sendpicstart('%s','%s','%s','%s');}", escapeJsString(picturePath), width, height, escapeJsString(picId));
        webView.loadUrl(jsStr);
    }

    public void updateuploadprocess(String picId, int per) {
        final String jsStr = String.format("javascript:if (window.CHAT){ window.CHAT.updateuploadprocess('%s','%s');}", escapeJsString(picId), per);
        // Posted to the view's thread, so it can be called from a worker thread; the percentage is
        // passed as a quoted string.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(jsStr, null);
            }
        });
    }

    public void sendpicfinished(String picId, String picUrl, int w, int h) {
        String jsStr = String.format("javascript:if (window.CHAT){ window.CHAT.sendpicfinished('%s','%s','%s','%s');}", escapeJsString(picId), escapeJsString(picUrl), w, h);
        // Unlike updateuploadprocess this does not post, so it must be called on the WebView's
        // thread.
        webView.evaluateJavascript(jsStr, null);
    }

    public void setMessageCountListener(MessageCountListener listener) {
        mMessageCountListener = listener;
    }

    public void setOpened(boolean isOpened) {
        isChatPageOpend = isOpened;
        // Locale.ROOT keeps the digits ASCII. Example: three messages arrive while the chat is
        // closed; setOpened(true) then sends '1' and '3' and resets the count to 0, and no more
        // messages are counted until the chat is closed again.
        String jsStr = String.format(Locale.ROOT, "javascript:if (window.CHAT){ window.CHAT.sendChatView('%d', '%d');}", isOpened ? 1 : 0, unreadMessageCount);
        webView.evaluateJavascript(jsStr, null);
        unreadMessageCount = 0;
    }
}
