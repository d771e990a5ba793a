/*
 * Runs the replay page's logic. It takes the join info from saved state or the launching intent
 * and ends the page if there is none. Otherwise it sets up the view and builds a RoomView that
 * reports errors, replay state changes, online counts and the join result. Replay state 1 starts
 * the player: light-level rooms and users without a token play at once, and the rest go through
 * TokenVerifier, which picks the player kind. Only a successful join hands the room to the chat
 * view and starts network monitoring. release reports leave and play end, then drops the context,
 * the room and the network listener.
 */
package com.cytato.liveui.playback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytato.commonutils.network.netstatelistener.PublicEnum;
import com.cytato.commonutils.network.netstatelistener.StateChangedNotify;
import com.cytato.commonutils.network.netstatelistener.StateControlWrapper;
import com.cytato.livecore.LiveRoomManager;
import com.cytato.livecore.RoomSessionInfo;
import com.cytato.livecore.room.RoomView;
import com.cytato.livecore.model.RoomLevelConfigInfo;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.livecore.model.notify.CompleteResult;
import com.cytato.livecore.report.ReportManager;
import com.cytato.livecore.viewmodel.LiveRoomViewModel;
import com.cytato.livecore.viewmodel.OnlineUserViewModel;

import java.lang.ref.SoftReference;
import java.util.List;

public class PlaybackPresenter implements PlaybackContract.Presenter {

    private static final String TAG = "c";

    // 房间基础信息
    private WcrClassJoinInfo joinInfo;

    // 初始化房间控制器RoomManager
    private RoomView roomManager;

    /**
     * Set only when replay state 1 arrives, and read there for the room level config.
     */
    private RoomSessionInfo liveHelper;


    //上下文
    private SoftReference<Activity> activityRef;

    private StateControlWrapper netStateWrapper;
    private StateChangedNotify netStateListener;

    private PlaybackContract.PlaybackView view;

    /**
     * Backup replay URLs from the latest replay state 1 that had a non-null list; the list is
     * stored as given.
     */
    private List<String> replayLines;

    PlaybackPresenter(Activity activity, PlaybackContract.PlaybackView view) {
        // Held softly so the activity can be reclaimed under memory pressure; activityRef.get()
        // may then return null.
        activityRef = new SoftReference<>(activity);
        this.view = view;
    }

    /**
     * Saved state takes precedence: when it exists the intent is never read, even if the saved
     * bundle holds no join info.
     */
    @Override
    public void init(Bundle savedInstanceState, Intent intent) {
        logInfo("VideoPlayBackPresenter is initData");
        //获取房间基础信息
        if (savedInstanceState != null) {
            joinInfo = savedInstanceState.getParcelable("joinInfo");
            if (joinInfo != null) {
                logInfo("savedInstanceState 's joinInfo is " + joinInfo.toString());
            } else {
                logInfo("savedInstanceState 's joinInfo is null ");
            }

        } else {
            // getExtras() returns null for an intent with no extras, so it is checked before
            // hasExtra and getParcelable.
            if (intent.getExtras() != null && intent.hasExtra("joinInfo")) {
                joinInfo = intent.getExtras().getParcelable("joinInfo");
            }

            if (joinInfo != null) {
                logInfo("joinInfo from intent is " + joinInfo.toString());
            } else {
                logInfo("joinInfo from intent is null ");
            }
        }

        //如果RoomJoinInfo为空提示并退出
        if (joinInfo == null) {
            // Returning here builds no room, so roomManager stays null; release checks for that.
            logError("VideoPlayBackPresenter mJoinInfo is null!");
            if (view != null) {
                view.finishPage();
            }
            return;
        }

        //初始化界面
        view.initView(joinInfo);

        joinRoom();
    }


    /**
     * 监听网络
     */
    private void initNetState() {
        // The wrapper is kept across calls, but the listener is rebound each time before being
        // passed to init.
        if (netStateWrapper == null) {
            netStateWrapper = new StateControlWrapper();
        }

        // Must come before init, otherwise netStateListener would still be null when it is handed
        // over.
        bindNetStateListener();

        netStateWrapper.init(activityRef.get(), netStateListener);
        // Only the state at start-up shows the mobile-data tip; later changes reach the view
        // through onNetStateChanged.
        if (netStateWrapper.getNetState() == PublicEnum.NetState.DATA) {
            view.showDataNetTip();
        }
    }

    /**
     * Passes the wrapper as well, so the view can query it alongside the new state.
     */
    private void onNetStateChanged(PublicEnum.NetState currentState) {
        view.onNetStateChanged(netStateWrapper, currentState);
    }

    private void bindNetStateListener() {
        netStateListener = this::onNetStateChanged;
    }


    /**
     * A null join info is only reported with code "4" under "common"; the room is still built
     * afterwards.
     */
    public void joinRoom() {

        if (null == joinInfo) {
            ReportManager.getInstance().reportError(activityRef.get(),
                    "common",
                    "4",
                    "joininfo is null",
                    "",
                    "");
        }

        // The room is built without its tool UI, for a replay-only page.
        RoomView.RoomViewBuilder roomViewBuilder = new RoomView.RoomViewBuilder();
        roomViewBuilder.setContext(activityRef.get())
                .setJoinInfo(joinInfo)
                .hideTools();
        roomManager = roomViewBuilder.build();
        // Only onErrorCode is overridden: code 1 forces the page to exit, and any other code is
        // only logged.
        roomManager.setCallback(new RoomView.EmptyRoomCallback() {
            @Override
            public void onErrorCode(int code) {
                super.onErrorCode(code);
                logInfo("beforeLeave code is " + code);
                if (code == 1 && view != null) {
                    view.onForceExit();
                }
            }
        });

        //初始化viewModel
        initViewModels();
        // The join outcome arrives through onJoinResult, where code 0 means success.
        roomManager.addListener(this::onJoinResult);
    }

    /**
     * A nonzero code is only logged; no retry or exit follows.
     */
    private void onJoinResult(CompleteResult result) {

        if (result.getCode() == 0) {
            onJoinSuccess();
            logInfo("join room success ");

        } else {
            String failedInfo = "join room failed --> " + result.getCode();
            logInfo(failedInfo);
        }
    }

    //注册接收房间事件
    private void initViewModels() {
        logInfo("VideoPlayBackPresenter is initViewModel");
        //live模块addlistener接收直播状态变化
        LiveRoomViewModel liveRoomViewModel = roomManager.getViewModel(LiveRoomViewModel.class);
        // If this view model is missing, no replay state ever arrives and the player is never
        // started; this is only logged.
        if (null != liveRoomViewModel) {
            liveRoomViewModel.addListener(new LiveRoomViewModel.EmptyLiveEventListener() {
                @Override
                public void onReplayStateChanged(int status, String replayUrl, List<String> backUrls, String status_tip) {
                    logInfo("onReplayStatus is [ " + status + " ] replayUrl is [ " + replayUrl + " ] backUrls is [ " + backUrls + " ]");

                    // release nulls roomManager, so replay events that arrive after release are
                    // dropped here.
                    if (null == view || null == roomManager) {
                        return;
                    }
                    // States 0 and 3 show the expired tip, 1 starts playback, and 4 shows a
                    // prepare hint. Any other value is ignored.
                    switch (status) {
                        case 0:
                        case 3: {
                            //显示回放下线提示界面
                            view.showExpiredTip();
                            break;
                        }
                        case 1: {
                            liveHelper = roomManager.getRoom();
                            //轻量级房间直接播放回放地址
                            RoomLevelConfigInfo configInfo = liveHelper.getRoomLevelConfig();
                            // A missing config counts as not light-level, so such rooms fall
                            // through to the token check.
                            boolean isPureGov = configInfo != null && configInfo.isLightLevel();
                            if (isPureGov) {
                                updatePlayer(true, replayUrl);
                            } else {
                                //校验userToken
                                if (joinInfo != null && joinInfo.getUser() != null && !TextUtils.isEmpty(joinInfo.getUser().getUserToken())) {
                                    // In this branch playback starts only when the verifier calls
                                    // back, and its result decides between the new and the old
                                    // player.
                                    TokenVerifier tokenVerifier = new TokenVerifier();
                                    tokenVerifier.setOnTokenVerifiedListener(isUseNewPlayer -> onTokenVerified(replayUrl, isUseNewPlayer));
                                    tokenVerifier.verify(activityRef.get(), joinInfo);
                                } else {
                                    // With no user token the new player is used directly.
                                    updatePlayer(true, replayUrl);
                                }
                            }
                            // Handled after whichever play branch ran; an empty list is still
                            // passed to the view, with an extra log line.
                            if (null != backUrls) {
                                replayLines = backUrls;
                                if (replayLines.size() == 0) {
                                    logInfo("get cloud config replayLinesList  size 0");
                                }
                                //将回放源地址显示在播放页面的列表
                                view.setVideoPlayLines(replayLines);
                                logInfo("replayLinesList:" + replayLines);
                            } else {
                                logInfo("replayLinesList is null");
                            }
                            break;
                        }
                        case 4: {
                            //播放回放准备界面
                            if (!TextUtils.isEmpty(status_tip)) {
                                //显示准备界面
                                if (null != view) {
                                    view.showPrepareHint(status_tip);
                                }
                            }
                            break;
                        }
                    }

                }

                // Bridges the verifier callback to updatePlayer, keeping the replayUrl captured
                // from the state event.
                private void onTokenVerified(String replayUrl, boolean isUseNewPlayer) {
                    updatePlayer(isUseNewPlayer, replayUrl);
                }


            });
        } else {
            logError("VideoPlayBackPresenter mRoomViewModel is null");
        }

        // 在线人数接口
        OnlineUserViewModel onlineUserViewModel = roomManager.getViewModel(OnlineUserViewModel.class);
        // Online count changes go straight to the view.
        if (onlineUserViewModel != null) {
            onlineUserViewModel.addListener(new OnlineUserViewModel.OnlineUserListenerAdapter() {
                @Override
                public void onOnlineCountChanged(int onOnlineCount) {
                    view.onOnlineCountChanged(onOnlineCount);
                }
            });
        } else {
            logError("VideoPlayBackPresenter onlineUserViewModel is null");
        }

    }

    private void updatePlayer(boolean isUseNewPlayer, String replayUrl) {
        //开启播放器
        view.startPlayer(isUseNewPlayer, replayUrl);
    }


    //房间加入成功
    private void onJoinSuccess() {
        // Chat starts with the joined room first. Network monitoring and the data tip begin only
        // after a successful join.
        view.initTeacherChat(roomManager);

        initNetState();

    }


    @Override
    public void release() {
        //清除上下文
        logInfo("VideoPlayBackPresenter is onDestroy");
        // Runs first because releaseRoom reads activityRef, which is cleared just below.
        releaseRoom();
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }

        //清除RoomJoinInfo
        joinInfo = null;

        // Released after releaseRoom has already hidden its loading view.
        if (roomManager != null) {
            //关闭房间
            roomManager.release();
            roomManager = null;
        }

        //释放网络状态控制类实例
        if (netStateWrapper != null) {
            // Unregisters the network listener; the wrapper object itself is kept.
            netStateWrapper.uninit();
        }
    }


    /**
     * Hides the room loading view and reports both leave and a "playend" replayer action for the
     * current activity.
     */
    private void releaseRoom() {
        if (roomManager != null) {
            roomManager.hideLoading();
        }

        ReportManager.getInstance().reportLeave(activityRef.get());

        ReportManager.getInstance().reportReplayerAction(activityRef.get(), "playend", "");
    }

    private void logInfo(String info) {
        LiveRoomManager.getLogger().infoWithTag(TAG, info);
    }

    protected void logError(String message) {
        LiveRoomManager.getLogger().errorWithTag(TAG, message);
    }

}
