/*
 * Connects the small-class screen to a live room: it builds the room, attaches listeners to the
 * room's view models, and turns their events into SmallClassView calls. joinRoom must run before
 * the send methods and release, since they use the room and room kit model it sets;
 * requestTimeSync alone checks for that. Events flow from the room kit, live-room and publish
 * models through the anonymous listeners held in fields to the view. The send methods push answers
 * and hand-up state back through the room kit model.
 */
package com.cytato.liveui.smallclass;

import android.content.Context;
import android.os.Handler;

import com.cytato.chat.channel.model.ChatListener;
import com.cytato.chat.channel.model.HistoryMsg;
import com.cytato.livecore.room.LiveRoomImpl;
import com.cytato.livecore.room.RoomView;
import com.cytato.livecore.model.ChatMessage;
import com.cytato.livecore.model.ChatNoticeCmd;
import com.cytato.livecore.model.ChatPermissionCmd;
import com.cytato.livecore.model.ChatUser;
import com.cytato.livecore.model.SmallClassGroup;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.livecore.model.notify.CompleteResult;
import com.cytato.livecore.viewmodel.ChatViewModel;
import com.cytato.livecore.viewmodel.LiveRoomViewModel;
import com.cytato.livecore.viewmodel.RoomKitViewModel;
import com.cytato.livecore.viewmodel.StreamPublishViewModel;
import com.cytato.msgchannel.model.StreamMessage;

import java.util.List;

/**
 * Also acts as the MessageSender for the online test, sending its results through the room kit
 * model.
 */
public class SmallClassPresenter implements SmallClassContract.MessageSender {

    private final String tag = SmallClassPresenter.class.getSimpleName();
    private SmallClassContract.SmallClassView view;
    private WcrClassJoinInfo joinInfo;

    private LiveRoomImpl liveRoom;
    private RoomKitViewModel roomKitViewModel;
    private LiveRoomViewModel liveRoomViewModel;
    private StreamPublishViewModel streamPublishViewModel;
    private ChatViewModel chatViewModel;
    private boolean joined = false;
    private Handler handler;
    /**
     * The only message id clearHandler removes.
     */
    private final int messageWhat = 0x10;
    private SmallClassActivity activity;

    /**
     * The view must be a SmallClassActivity, or the cast here throws ClassCastException;
     * getRoomView also uses it as a Context.
     */
    public SmallClassPresenter(SmallClassContract.SmallClassView view, WcrClassJoinInfo joinInfo) {
        this.view = view;
        this.joinInfo = joinInfo;
        activity = (SmallClassActivity) this.view;
    }

    /**
     * Builds a new room on every call and stores it in liveRoom; joinRoom reuses an existing one
     * instead.
     */
    public RoomView getRoomView() {
        liveRoom = (LiveRoomImpl) new RoomView.RoomViewBuilder()
                .setContext((Context) view)
                .setJoinInfo(joinInfo)
                .build();
        return liveRoom;
    }

    // 初始化房间（Live模型）
    public LiveRoomImpl joinRoom() {
        // Builds the room only on the first join, so a second joinRoom calls setListener and
        // addListener again on the same room and models.
        if (liveRoom == null) {
            getRoomView();
        }
        if (chatViewModel != null) {
            chatViewModel.setListener(chatListener);
        }
        // 交互中枢模型(RoomKit)
        roomKitViewModel = liveRoom.getViewModel(RoomKitViewModel.class);
        roomKitViewModel.setListener(roomEventAdapter);
        // 直播流程模型
        liveRoomViewModel = liveRoom.getViewModel(LiveRoomViewModel.class);
        liveRoomViewModel.addListener(liveEventListener);
        // 推流模型
        streamPublishViewModel = liveRoom.getViewModel(StreamPublishViewModel.class);
        streamPublishViewModel.addCallback(viewModelCallback);
        // When the room reports its init result, onInitComplete maps it to success or failure for
        // the view.
        liveRoom.addListener(result -> SmallClassPresenter.this.onInitComplete(result));
        liveRoom.setCallback(new RoomView.EmptyRoomCallback() {
            @Override
            public void onErrorCode(int code) {
                super.onErrorCode(code);
                // Only error code 1 reaches the view, as a forced exit; other codes stop at the base
                // callback.
                if (code == 1) {
                    if (view != null) {
                        view.onForceExit();
                    }
                }
            }

            @Override
            public void onMessage(String srcId, String type) {
                super.onMessage(srcId, type);
                // A room message starts a stream-service switch and a room command ends it.
                view.onStreamServiceSwitching();
            }

            @Override
            public void onCommand(String srcId, String type) {
                super.onCommand(srcId, type);
                view.onStreamServiceSwitched();
            }
        });
        return liveRoom;
    }

    private void onInitComplete(CompleteResult result) {
        // Only code 0 counts as success; any other code gives onInitResult(false).
        view.onInitResult(result.getCode() == 0);
    }

    /**
     * Registered on the live-room model in joinRoom; each event is passed to the view, and only
     * join status changes trigger extra work.
     */
    private LiveRoomViewModel.EmptyLiveEventListener liveEventListener = new LiveRoomViewModel.EmptyLiveEventListener() {

        @Override
        public void onJoinStateChanged(int status) {
            super.onJoinStateChanged(status);
            // Join status 5 triggers a time sync; other statuses only reach the base listener.
            if (status == 5) {
                requestTimeSync();
            }
        }

        /**
         * 课堂状态改变
         */
        @Override
        public void onClassStatusChanged(int classStatus, String lessonId, long time) {
            // Status 0 starts the class and 1 ends it, both with the given time; other statuses
            // are ignored.
            if (classStatus == 0) {
                view.onClassStarted(time);
            } else if (classStatus == 1) {
                view.onClassEnded(time);
            }
        }

        /**
         * 分组切换
         * @param group 分组
         * @param reportState 上报状态
         */
        @Override
        public void onGroupChanged(SmallClassGroup group, boolean reportState) {
            // The report flag is passed through unchanged as isReport.
            view.onGroupUpdated(group, reportState);
        }
    };

    /**
     * Each room kit command is forwarded to the matching view method with its arguments unchanged;
     * sign-in success is ignored.
     */
    private RoomKitViewModel.RoomEventAdapter roomEventAdapter = new RoomKitViewModel.RoomEventAdapter() {
        @Override
        public void onSignInSuccess() {

        }

        @Override
        public void onDice(String cmd, int number) {
            view.onDiceCommand(cmd, number);
        }

        @Override
        public void onTimer(String cmd, String cause, String state, int seconds) {
            // 提交答案
            view.onTimerCommand(cmd, cause, state, seconds);
        }

        @Override
        public void onResponder(String cmd, String winUserId, String winUserName) {
            // 播报
            view.onResponderCommand(cmd, winUserId, winUserName);
        }

        @Override
        public void onSmallClassOnlineTest(int questionId, String cmd, String url, String args) {
            // 课堂测试状态
            view.onOnlineTestCommand(questionId, cmd, url, args);
        }

        @Override
        public void onHandUp(String userId, boolean isHandUp) {
            // 发言状态（手写状态）
            view.onUserHandUp(userId, isHandUp);
        }
    };

    private StreamPublishViewModel.EmptyViewModelCallback viewModelCallback = new StreamPublishViewModel.EmptyViewModelCallback() {
        @Override
        public void onPublishNetworkQuality(int quality) {
            super.onPublishNetworkQuality(quality);
            // The published stream's network quality is passed on to the view.
            view.onPublishNetworkQuality(quality);
        }
    };

    private ChatViewModel.ChatEventListener chatListener = new ChatViewModel.ChatEventListener() {

        @Override
        public void onSelfJoinRoom(ChatListener.Result<String> result) {//是否加入房间成功
            int resultCode = result.resultCode;
        }

        @Override
        public void onDisconnected() {//连接断开

        }

        @Override
        public void onReconnect() {//重连

        }

        @Override
        public void onMessage(ChatMessage message) {//消息回调

        }

        @Override
        public void onPermissionChanged(ChatPermissionCmd cmd) {//权限改变

        }

        @Override
        public void onNotice(ChatNoticeCmd msg) {//通知回调

        }

        @Override
        public void onJoinRoom(ChatUser user) {//用户加入房间

        }

        @Override
        public void onLeaveRoom(ChatUser user) {//用户离开房间

        }

        @Override
        public void onOffline(ChatUser user) {//用户离线

        }

        @Override
        public void onHistoryMessages(List<HistoryMsg> messages) {//历史消息

        }
    };

    // 开始上课
    public void onResume() {
    }


    // 进入后台
    public void onPause() {
    }

    // 通知离开
    public void onStop() {
    }

    // 刷新房间：离开后重新进入
    public void refreshRoom() {
        if (liveRoom != null) {
            // The leave result is handled by onJoinComplete, so code 0 enters the room again
            // (showLoading) and reports join success, while any other code reports join failure.
            liveRoom.removeListener(this::onJoinComplete);
        }
    }

    // 真正离开
    public void leaveRoom() {
        if (liveRoom != null) {
            liveRoom.removeListener(null);
        }
    }

    /**
     * Code 0 shows the room's loading hint, then reports refresh success; any other code only
     * reports failure. Both paths skip the view call if the view is null.
     */
    private void onJoinComplete(CompleteResult result) {
        if (result.getCode() == 0) {
            /**
             * 显示加载提示
             */
            liveRoom.showLoading();
            if (null != view) {
                view.onRefreshSucceeded();
            }
        } else {
            if (null != view) {
                view.onRefreshFailed();
            }
        }
    }

    /**
     * Requires joinRoom first; before that roomKitViewModel is null.
     */
    public void sendResponder() {
        // 发送响应器
        roomKitViewModel.sendResponderAnswer();
    }

    @Override
    public void sendOnlineTestResult(int questionId, String result, StreamMessage.Callback callback) {
        // Requires joinRoom first, as in sendResponder.
        roomKitViewModel.sendSmallClassTestResult(questionId, result, callback);
    }

    // 发送举手信息
    public void sendHandUp(String courseId, boolean isHandUp, StreamMessage.Callback callback) {
        // Like sendResponder, this needs joinRoom first; courseId and the flag go to the room kit
        // as given.
        roomKitViewModel.sendHandUp(courseId, isHandUp, callback);
    }

    // 时间同步
    public void requestTimeSync() {
        // Does nothing before joinRoom has set the room kit model.
        if (roomKitViewModel != null) {
            roomKitViewModel.requestTimeSync();
        }
    }

    // 释放房间
    public void release() {
        // Needs a built room, as liveRoom is used without a null check; the loading hint is hidden
        // before the room is released.
        liveRoom.hideLoading();
        liveRoom.release();
    }

    // 清除handler消息
    public void clearHandler() {
        // Removes only pending messages with messageWhat, then drops the handler, so later calls
        // do nothing.
        if (handler != null) {
            handler.removeMessages(messageWhat);
            handler = null;
        }
    }
}
