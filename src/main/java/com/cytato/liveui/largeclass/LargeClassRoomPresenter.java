/*
 * Runs the large-class live room screen. applyJoinInfo builds the room from the join info, then
 * wires listeners onto the room's stream, publish, online-user, class-status, talk and kit view
 * models, and turns their callbacks into calls on the view and on one LivePlayer. When the teacher
 * joins, the teacher's stream IDs are put into each cloud-configured CDN template to build three
 * matching source lists (main, courseware, teacher camera), and updateStreamSources hands one of
 * them to the player based on courseware mode and call state. A video call is offered through a
 * timed dialog, needs talk permissions, pauses the CDN player and pulls the teacher's streams
 * directly; ending the call restarts the player. Several callbacks dereference joinInfo, liveCore
 * and the view models without checks, so applyJoinInfo and a successful cloud config come first,
 * and onDestroy cancels posted tasks and drops the references.
 */
package com.cytato.liveui.largeclass;

import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;

import com.cytato.chat.ui.ChatView;
import com.cytato.commonutils.SoundPlayer;
import com.drasavia.components.ui.system.InputMethodUtils;
import com.cytato.commonutils.toast.ToastUtils;
import com.cytato.commonutils.webview.WcrWebView;
import com.cytato.livecore.RoomSessionInfo;
import com.cytato.livecore.model.ClassStatus;
import com.cytato.livecore.model.RoomLevelConfigInfo;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.livecore.model.WcrUser;
import com.cytato.livecore.model.notify.CompleteResult;
import com.cytato.livecore.room.RoomView;
import com.cytato.livecore.viewmodel.OnlineUserViewModel;
import com.cytato.livecore.viewmodel.StreamViewModel;
import com.cytato.livecore.viewmodel.StreamPublishViewModel;
import com.cytato.livecore.viewmodel.RoomKitViewModel;
import com.cytato.livecore.viewmodel.LiveRoomViewModel;
import com.cytato.livecore.viewmodel.StreamTalkViewModel;
import com.cytato.liveui.R;
import com.cytato.liveui.answer.AnswerCardHelper;
import com.cytato.liveui.bean.ExitRoomInfo;
import com.cytato.liveui.event.LiveEventManager;
import com.cytato.liveui.ui.dialog.PopLianMaiTimerDialog;
import com.cytato.liveui.ui.dialog.ToSignInFragmentDialog;
import com.cytato.livecore.LiveRoomManager;
import com.cytato.livecore.report.ReportManager;
import com.cytato.player.core.LivePlayer;
import com.cytato.player.core.PlayerConfig;
import com.cytato.player.core.PlayerInfo;
import com.cytato.player.core.StreamSource;
import com.cytato.player.listener.LivePlayerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 直播间主逻辑处理类
 */
public class LargeClassRoomPresenter implements LargeClassContract.LargeClassRoomView {
    private final String logTag = LargeClassRoomPresenter.class.getSimpleName();
    /**
     * Built in applyJoinInfo; its view models and room session come from here, and onDestroy hides
     * its loading state and releases it.
     */
    private RoomView liveRoom;
    /**
     * The six view models are fetched from liveRoom by initViewModels; onDestroy sets five of them
     * back to null, and callbacks that run later see those as null.
     */
    private StreamViewModel playingViewModel;
    private StreamPublishViewModel localVideoViewModel;
    private OnlineUserViewModel onlineNumViewModel;
    private LiveRoomViewModel classStatusViewModel;
    private StreamTalkViewModel streamTalkViewModel;
    private RoomKitViewModel signInViewModel;
    /**
     * Created lazily by initAnswerCard and released in onDestroy; the online-test callbacks do
     * nothing while it is null.
     */
    private AnswerCardHelper answerCardHelper;

    /**
     * Receives every UI call; the constructor casts the same object to the activity. onDestroy
     * sets it to null, which turns the null-checked callbacks into no-ops.
     */
    private LargeClassContract.LargeClassRoomPresenter view;
    private LargeClassRoomActivity activity;
    /**
     * Set by applyJoinInfo. initTeacherStreams, judgeTeacherJoin, judgeTeacherLeave and
     * startPptPlayback read its class or user info without a null check.
     */
    private WcrClassJoinInfo joinInfo;
    /**
     * Replaced with a new instance on each request that needs confirmation; lianMaiTimeoutTask and
     * dismissLianMaiDialog act on the latest one.
     */
    private PopLianMaiTimerDialog lianMaiDialog;
    private ToSignInFragmentDialog signInDialog;

    /**
     * The first constant is compared with WcrUser.getActorType; the other three are keys into
     * streamUrlMap.
     */
    private static final String
            teacherType = "teacher",
            streamUrlKey = "streamUrl",
            teacherStreamUrlKey = "teacherStreamUrl",
            screenStreamUrlKey = "screenStreamUrl";

    /**
     * 老师的课件流与摄像头流地址
     */
    private String screenStreamUrl, teacherStreamUrl;

    /**
     * 按类型缓存的老师流地址
     */
    private HashMap<String, String> streamUrlMap;
    //cdn 地址列表
    private List<String> cdnUrls = new ArrayList<>();

    /**
     * Built together by initTeacherStreams with one entry per newPullList entry in the same order,
     * so index i names the same CDN line in all three lists.
     */
    private List<StreamSource> streamSources = new ArrayList<>();
    private List<StreamSource> screenStreamSources = new ArrayList<>();
    private List<StreamSource> teacherStreamSources = new ArrayList<>();

    /**
     * Holds a reference to one of the three lists above, not a copy. lastStreamSources keeps the
     * list last handed to the player and is compared by reference, so setting it to null forces
     * the next updateStreamSources to push the sources again.
     */
    private List<StreamSource> activeStreamSources = new ArrayList<>();
    private List<StreamSource> lastStreamSources = new ArrayList<>();
    /**
     * Index of the line in use within activeStreamSources, set by switchLine and syncCurrentLine.
     * onStreamError also uses it to index newPullList, which matches because the lists are built
     * in the same order.
     */
    private int currentStreamIndex = 0;

    private LivePlayer player;
    /**
     * Set only after a successful cloud config; onPublishUrlReady, the class-end handler and
     * startPptPlayback read it.
     */
    private RoomSessionInfo liveCore;
    private RoomLevelConfigInfo roomLevelConfig;
    private List<RoomLevelConfigInfo.NewPullListBean> newPullList;
    /**
     * One listener shared by every player startPptPlayback builds. The first-packet, error and
     * line-change tasks are posted only while it is non-null, and onDestroy sets it to null.
     */
    private PlayerListener playerListener;
    /**
     * Stays 0 when the join info carries no class info; the full-room check acts only for types 1
     * and 6.
     */
    private int classType;
    /**
     * 是否视频通话中标记位
     */
    private boolean inVideoCall, coursewareMode, videoCallStarted = false, buffering = false,
            playing = false,
            pendingResume = false,
            teacherOnline = false,
            firstOnlineCheckDone = true,
            screenSharing = false,
            screenUrlMissing = false,
            talkAllowed = false,
            signedIn = false;
    /**
     * Timestamp of the last buffering start while playing, used to report how long the stall
     * lasted.
     */
    private long bufferingStartTime;
    /**
     * Incremented on each automatic line-change start while the teacher is online; onStreamError
     * reads it modulo the line count.
     */
    private int bufferTimeoutCount = 0;

    /**
     * Thresholds copied from the room config in handleCloudConfig; they stay 0 until the config
     * arrives.
     */
    private int largeStopConnectStudent;
    private int largeCommandMaxStudent;
    private int largeStopTalkStudent;
    /**
     * Online count with the configured offset largeOnlineNums subtracted, e.g. 530 reported minus
     * 30 gives 500.
     */
    private int realOnlineNum;
    private int largeOnlineNums;
    /**
     * A no-argument Handler binds to the Looper of the thread that creates it. onDestroy sets it
     * to null, which is why several methods recreate it lazily before posting.
     */
    private Handler handler = new Handler();
    /**
     * Set when the call dialog opens; answers report the time since then in milliseconds.
     */
    private long dialogShowTime;

    /**
     * The view must also be a LargeClassRoomActivity, or the cast throws ClassCastException.
     */
    public LargeClassRoomPresenter(LargeClassContract.LargeClassRoomPresenter view) {
        this.view = view;
        this.activity = (LargeClassRoomActivity) this.view;
    }

    @Override
    public void applyJoinInfo(WcrClassJoinInfo joinInfo) {
        // Steps run in order: store the join info, read the class type, build the room, set up the
        // view models and listeners, and only then wait for the cloud config. With null join info
        // the join fails at once.
        this.joinInfo = joinInfo;
        if (this.joinInfo == null) {
            logWarn(logTag, "initModules:joinRoomInfo is null");
            if (view != null) {
                view.onJoinRoomFailed();
            }
            return;
        }

        WcrClassJoinInfo.ClassInfo classInfo = this.joinInfo.getClassInfo();
        if (null != classInfo) {
            this.classType = classInfo.getClasstype();
            logDebug(logTag, "joinRoom ---> Classtype = " + classType);
            logDebug(logTag, "joinRoom ---> ClassState = " + classInfo.getClassState());
        }

        // activity is null only when the constructor got a null view, and then the failure
        // callback is skipped too.
        if (this.activity == null) {
            logWarn(logTag, "initModules:mLargeClassRoomActivity is null");
            if (view != null) {
                view.onJoinRoomFailed();
            }
            return;
        }

        // 教室管理相关的初始化
        this.liveRoom = new RoomView.RoomViewBuilder().setContext(activity).setJoinInfo(this.joinInfo).build();

        // Runs before the config listener is attached, so the view models and their listeners
        // exist by the time the config result arrives.
        initModules();

        this.liveRoom.addListener(completeResult -> {
            handleCloudConfig(completeResult);
        });
    }

    /**
     * On code 0, reads the room session and config, copies the student thresholds, and collects
     * the CDN templates. The view gets the room and the line list only when at least one line
     * exists. A null or empty pull list returns early, so setLiveRoom is never called. Any other
     * code fails the join, closes the room and reports join result 1004 with the error info.
     */
    private void handleCloudConfig(CompleteResult result) {
        if (result.getCode() == 0) {
            liveCore = this.liveRoom.getRoom();
            roomLevelConfig = liveCore.getRoomLevelConfig();
            logDebug(logTag, "mRoomLevelConfigInfo = " + roomLevelConfig.toString());

            newPullList = roomLevelConfig.getNew_pull_list();
            // The thresholds are stored before the pull list is checked, so they apply even when
            // the list is empty.
            largeStopConnectStudent = roomLevelConfig.getLarge_stop_connect_student();
            largeCommandMaxStudent = roomLevelConfig.getLarge_command_max_student();
            largeStopTalkStudent = roomLevelConfig.getLarge_stop_talk_student();
            largeOnlineNums = roomLevelConfig.getLarge_online_nums();
            if (newPullList == null) {
                logDebug(logTag, "get cloud config cdn list size 0");
                return;
            }
            int size = newPullList.size();
            if (size <= 0) {
                logDebug(logTag, "get cloud config cdn list size 0");
                return;
            }
            // Only the emptiness of cdnUrls is read later, by initTeacherStreams, which builds no
            // sources until this loop has run.
            for (int i = 0; i < size; i++) {
                cdnUrls.add(newPullList.get(i).getUrl());
                logDebug(logTag, "cdNS:" + newPullList.get(i).getUrl());
            }

            if (view != null) {
                view.setLiveRoom(this.liveRoom);
            }

            if (view != null) {
                view.updateLineList(newPullList);
            }
            logDebug(logTag, "get cloud config success");
        } else {
            if (view != null) {
                view.onJoinRoomFailed();
                view.closeRoom();
            }
            logWarn(logTag, "get cloud config failed" + result.getInfo());
            ReportManager.getInstance().reportJoinRet(activity, 1004, result.getInfo());
        }
    }

    @Override
    public void leaveRoom() {
        // The player is released before the room is handed a listener that routes the leave result
        // to handleLeaveResult.
        if (this.liveRoom != null) {
            releasePlayer();
            this.liveRoom.removeListener(completeResult -> {
                handleLeaveResult(completeResult);
            });
        }
    }

    private void handleLeaveResult(CompleteResult result) {
        // On success the room shows its loading state and the chat is cleared; on failure the view
        // is told the leave failed.
        if (result.getCode() == 0) {
            this.liveRoom.showLoading();
            if (view != null) {
                view.clearChat();
            }
        } else {
            if (view != null) {
                view.onLeaveRoomFailed();
            }
        }
    }

    //初始化viewModel和listener的观察模式
    private void initModules() {
        // The view models must exist before initListeners attaches to them; the permission request
        // runs between the two.
        initViewModels();
        requestPermissions();
        initListeners();
    }

    //配置ViewModel的初始化
    private void initViewModels() {
        if (this.liveRoom == null) {
            if (view != null) {
                view.onJoinRoomFailed();
            }
            logWarn(logTag, "room is null");
            return;
        }
        // 获取每个模块对应的 ViewModel 对象
        playingViewModel = this.liveRoom.getViewModel(StreamViewModel.class);
        localVideoViewModel = this.liveRoom.getViewModel(StreamPublishViewModel.class);
        onlineNumViewModel = this.liveRoom.getViewModel(OnlineUserViewModel.class);
        classStatusViewModel = this.liveRoom.getViewModel(com.cytato.livecore.viewmodel.LiveRoomViewModel.class);
        streamTalkViewModel = this.liveRoom.getViewModel(StreamTalkViewModel.class);
        signInViewModel = this.liveRoom.getViewModel(RoomKitViewModel.class);
    }

    //请求相关权限
    private void requestPermissions() {
        if (view != null) {
            view.requestPermissions();
        }
    }

    //配置相关Listener,处理业务逻辑
    private void initListeners() {
        // The addListener calls below dereference each view model without a check, so
        // initViewModels must have filled them all.
        if (liveRoom == null) {
            if (view != null) {
                view.onJoinRoomFailed();
            }
            logWarn(logTag, "room is null");
            return;
        }

        classStatusViewModel.addListener(new LiveRoomViewModel.EmptyLiveEventListener() {
            @Override
            public void onJoinStateChanged(int state) {
                super.onJoinStateChanged(state);
                // Releasing sets player to null, so the teacher's next join takes the creation
                // branch of initTeacherStreams and builds a fresh player.
                if (state == 5) {
                    //重新连接房间，注意老师流可能未获取到，等待老师流上线的时候，处理老师的流
                    LargeClassRoomPresenter.this.releasePlayer();
                    if (LargeClassRoomPresenter.this.view != null) {
                        LargeClassRoomPresenter.this.view.onRoomReconnect();
                    }
                }
            }

        });

        //播放StreamViewModel回调
        playingViewModel.addListener(new StreamViewModel.StreamListenerAdapter() {
            @Override
            public void onUserJoined(WcrUser wcrUser) {
                super.onUserJoined(wcrUser);
                if (teacherType.equals(wcrUser.getActorType())) {
                    teacherOnline = true;
                }
                LargeClassRoomPresenter.this.initTeacherStreams(wcrUser);
                LargeClassRoomPresenter.this.playTeacherStream(wcrUser);
            }

            @Override
            public void onUserLeft(WcrUser wcrUser) {
                super.onUserLeft(wcrUser);
                if (teacherType.equals(wcrUser.getActorType())) {
                    teacherOnline = false;
                }
                // These branches call the view without a null check, unlike most other callbacks.
                if (!LargeClassRoomPresenter.this.isVideoCallStarted()) {
                    LargeClassRoomPresenter.this.pausePlayer();
                    LargeClassRoomPresenter.this.view.resetPlayerView();
                } else {
                    LargeClassRoomPresenter.this.view.closeTalkViews();
                    LargeClassRoomPresenter.this.stopVideoCall();
                }
                LargeClassRoomPresenter.this.view.showPlaceholder(true);

                LargeClassRoomPresenter.this.clearStreamUrls();
                LargeClassRoomPresenter.this.view.showAnswerCard(false);

                LargeClassRoomPresenter.this.view.setLineSwitchEnabled(false);
                LargeClassRoomPresenter.this.pendingResume = false;
            }

            @Override
            public void onVolumeChanged(WcrUser wcrUser, int volumeLevel) {
                super.onVolumeChanged(wcrUser, volumeLevel);
                if (view != null) {
                    view.updateTeacherVolume(toSoundLevel(volumeLevel));
                }
            }

            @Override
            public void onUserAudioChanged(WcrUser wcrUser, boolean value) {
                super.onUserAudioChanged(wcrUser, value);
                if (view != null) {
                    view.onTeacherAudioStateChanged(wcrUser);
                }
            }

            @Override
            public void onUserVideoChanged(WcrUser wcrUser, boolean value) {
                super.onUserVideoChanged(wcrUser, value);
                if (view != null) {
                    view.onTeacherVideoStateChanged(wcrUser);
                }
            }

            // screenSharing is set and cleared by these two callbacks but not read anywhere else
            // in this class.
            @Override
            public void onUserPlaySuccess(WcrUser wcrUser) {
                super.onUserPlaySuccess(wcrUser);
                screenSharing = true;
                if (view != null) {
                    view.showPlaceholder(false);
                }
            }

            @Override
            public void onUserPlayStop(WcrUser wcrUser) {
                super.onUserPlayStop(wcrUser);
                screenSharing = false;
            }
        });

        //本地推流回调
        localVideoViewModel.addCallback(new StreamPublishViewModel.EmptyViewModelCallback() {
            @Override
            public void onLocalVolume(int volumeLevel) {
                super.onLocalVolume(volumeLevel);
                if (view != null) {
                    view.updateLocalVolume(toSoundLevel(volumeLevel));
                }
            }

            // Does nothing until a successful cloud config has set liveCore; then shows the
            // student's own name on the talk view.
            @Override
            public void onPublishUrlReady(String userId) {
                super.onPublishUrlReady(userId);
                if (null != liveCore && null != view) {
                    view.showPlaceholder(false);
                    view.showTalkUserName(liveCore.getJoinInfo().getUser().getUserName());
                }
            }
        });

        //在线人数改变
        onlineNumViewModel.addListener(new OnlineUserViewModel.OnlineUserListenerAdapter() {
            @Override
            public void onOnlineCountChanged(int realOnlineUsers) {
                super.onOnlineCountChanged(realOnlineUsers);
                // Example: 530 reported with an offset of 30 gives 500; the raw 530 is still what
                // updateOnlineCount shows.
                LargeClassRoomPresenter.this.realOnlineNum = realOnlineUsers - LargeClassRoomPresenter.this.largeOnlineNums;

                // The full-room check runs once. firstOnlineCheckDone starts true and is cleared
                // on the first count with a positive adjusted number and a configured max. Before
                // the config arrives the max is 0, so the check waits for a later count.
                if (firstOnlineCheckDone && realOnlineNum > 0 && largeCommandMaxStudent > 0) {
                    firstOnlineCheckDone = false;

                    if (classType == 1 || classType == 6) {
                        // For class types 1 and 6, a max of 400 with 500 online shows a toast, and
                        // finishActivityTask closes the activity 2000 ms later.
                        if (realOnlineNum > largeCommandMaxStudent) {
                            if (view != null) {
                                logDebug(logTag, "mRealOnlineNumber = " + realOnlineNum + "---- mLargeCommandMaxStudent = " + largeCommandMaxStudent);
                                view.showToast("教室人满了，请稍后重试");
                            }
                            if (handler == null) {
                                handler = new Handler();
                            }
                            handler.postDelayed(finishActivityTask, 2000);
                        }
                    }
                }

                boolean noTalk = false;
                // Chat closes when the adjusted count is above the stop-talk threshold, e.g. 500 >
                // 300.
                if (realOnlineNum > largeStopTalkStudent) {
                    noTalk = true;
                }

                if (null != view) {
                    view.setChatEnabled(!noTalk);
                    view.updateOnlineCount(realOnlineUsers);
                    // Hand-up is hidden only when the connect threshold is configured (above 0)
                    // and exceeded; otherwise it follows the last talkAllowed value.
                    if (realOnlineNum > 0 && largeStopConnectStudent > 0 && realOnlineNum > largeStopConnectStudent) {
                        view.showHandUp(false);
                    } else {
                        view.showHandUp(talkAllowed);
                    }
                }
            }

            @Override
            public void onUserStatusChanged(WcrUser wcrUser, int status) {
                super.onUserStatusChanged(wcrUser, status);
                // Status 1 is handled as online and 0 as offline, per the log lines; other values
                // are ignored.
                if (status == 1) {
                    logDebug(logTag, "onUserStatusChanged == STATUS_ONLINE");
                    judgeTeacherJoin(wcrUser);
                } else if (status == 0) {
                    logDebug(logTag, "onUserStatusChanged == STATUS_OFFLINE");
                    judgeTeacherLeave(wcrUser);
                }
            }

            @Override
            public void onUserJoined(WcrUser wcrUser) {
                super.onUserJoined(wcrUser);
                logDebug(logTag, "onUserJoined");
                judgeTeacherJoin(wcrUser);
            }

            @Override
            public void onUserLeft(WcrUser wcrUser) {
                super.onUserLeft(wcrUser);
                logDebug(logTag, "onUserLeft");
                judgeTeacherLeave(wcrUser);
            }
        });

        //大班课直播间状态监听
        classStatusViewModel.addListener(new LiveRoomViewModel.EmptyLiveEventListener() {
            @Override
            public void onClassStatusChanged(int state, String traceId, long time) {
                // State 0 is handled as class start and refreshes the line list; state 1 as class
                // end. Any other value does nothing, and nothing runs once joinInfo is cleared.
                super.onClassStatusChanged(state, traceId, time);
                if (null != joinInfo) {
                    ClassStatus classState = joinInfo.getClassInfo().getClassState();
                    String.format(Locale.ENGLISH, "status-%d", classState.ordinal());
                    if (state == 0) {
                        if (LargeClassRoomPresenter.this.view != null) {
                            LargeClassRoomPresenter.this.view.onClassStarted("" + time);
                            LargeClassRoomPresenter.this.view.updateLineList(LargeClassRoomPresenter.this.newPullList);
                        }
                        logDebug(logTag, "classStarted:" + time);
                        LiveEventManager.getInstance().post(LiveEventManager.EventType.STATE_CLASS_START);
                    } else if (state == 1) {
                        if (LargeClassRoomPresenter.this.view != null) {
                            LargeClassRoomPresenter.this.view.onClassEnded("" + time);
                        }
                        logDebug(logTag, "classEnded:" + time);
                        // The exit event carries the join info and the business server URL read
                        // from liveCore, so a class end that arrives before the cloud config would
                        // dereference a null liveCore.
                        ExitRoomInfo exitRoomInfo = new ExitRoomInfo();
                        exitRoomInfo.setClassJoinInfo(joinInfo);
                        exitRoomInfo.setBusinessServerUrl(liveCore.getUserLevelConfig().getBusinessServerUrl());
                        LiveEventManager.getInstance().post(LiveEventManager.EventType.STATE_CLASS_END, exitRoomInfo);
                        if (activity != null) {
                            logDebug(logTag, "classEnded ---> finish()");
                            // The activity finishes after the end event is posted, so event
                            // subscribers receive the exit info first.
                            activity.finish();
                        }
                    }
                }
            }
        });

        //开始连麦的命令监听
        streamTalkViewModel.setListener(new StreamTalkViewModel.StreamTalkListenerAdapter() {
            @Override
            public void onStreamAuthorized(boolean requestGrant, int msgType) {
                super.onStreamAuthorized(requestGrant, msgType);
                LargeClassRoomPresenter.this.handleTeacherAuthorize(requestGrant, msgType);
            }

            @Override
            public void onTalkerPinged() {
                super.onTalkerPinged();
                // Pings matter only during a call; each one re-arms the call timeout in
                // processPingMsg.
                if (LargeClassRoomPresenter.this.isVideoCallStarted()) {
                    LargeClassRoomPresenter.this.processPingMsg();
                }
            }

            @Override
            public void onFloatViewChanged(int int1, int int2, int int3, int int4, int int5, int int6) {
                super.onFloatViewChanged(int1, int2, int3, int4, int5, int6);
                // The six region values pass through unchanged, and only while a call is running.
                if (LargeClassRoomPresenter.this.isVideoCallStarted()) {
                    if (view != null) {
                        view.updateVideoRegion(int1, int2, int3, int4, int5, int6);
                    }
                }
            }

            @Override
            public void onTalkEnabledChanged(boolean talkAllowed) {
                super.onTalkEnabledChanged(talkAllowed);
                // Stored for the online-count handler as well. Unlike that handler, this check
                // does not require the threshold to be above 0: with a threshold of 0, any
                // positive adjusted count hides hand-up.
                LargeClassRoomPresenter.this.talkAllowed = talkAllowed;
                if (view != null) {
                    if (realOnlineNum > largeStopConnectStudent) {
                        view.showHandUp(false);
                    } else {
                        view.showHandUp(talkAllowed);
                    }
                }

                // When talking is disabled, a pending call dialog is dismissed.
                if (!talkAllowed) {
                    LargeClassRoomPresenter.this.dismissLianMaiDialog();
                }
            }

            @Override
            public void onRepushRequested() {
                super.onRepushRequested();
                // Pauses and restarts the existing CDN player without rebuilding its sources.
                LargeClassRoomPresenter.this.restartPlayer();
            }

            @Override
            public void onHandUpResult(boolean isSuccess) {
                super.onHandUpResult(isSuccess);
                logDebug(logTag, "send doodle_hand up msg is" + isSuccess);
            }

            @Override
            public void onRejectResult(boolean isSuccess) {
                super.onRejectResult(isSuccess);
                logDebug(logTag, "send reject talk msg is" + isSuccess);
            }
        });

        //签到、答题卡回调
        signInViewModel.setListener(new RoomKitViewModel.RoomEventAdapter() {

            @Override
            public void onOnlineTestStart(String url, String type, int answerId, String cmd) {
                super.onOnlineTestStart(url, type, answerId, cmd);
                if (null != answerCardHelper) {
                    // The current join info is passed along with the test parameters.
                    answerCardHelper.startAnswer(url, type, answerId, cmd, joinInfo);
                }
            }

            @Override
            public void onOnlineTestStop(int answerId) {
                super.onOnlineTestStop(answerId);
                if (null != answerCardHelper) {
                    answerCardHelper.stopAnswer(answerId);
                }
            }

            /**
             * 收到签到消息
             * @param time
             */
            @Override
            public void onSignInStart(int time) {
                super.onSignInStart(time);
                // A new sign-in round starts unsigned, so onSignOut reports it unless a success
                // arrives first.
                signedIn = false;
                LargeClassRoomPresenter.this.showSignInDialog(time);
            }

            /**
             * 收到签到结束通知
             */
            @Override
            public void onSignOut() {
                super.onSignOut();
                logDebug(logTag, "onReceiveFinishSign ---> isSignIn " + signedIn);
                // An unsigned state is reported when the round closes, and a dialog still on
                // screen is dismissed.
                if (!signedIn && null != signInViewModel) {
                    signInViewModel.reportUnSign();
                }

                if (null != signInDialog && signInDialog.isVisible()) {
                    signInDialog.dismiss();
                }
            }

            @Override
            public void onSignInSuccess() {
                super.onSignInSuccess();
                // The success toast appears only if a dialog was created, but signedIn is set
                // either way.
                if (null != signInDialog) {
                    logDebug(logTag, "SignIn is success");
                    signInDialog.dismissAllowingStateLoss();
                    if (null != activity) {
                        ToastUtils.show(activity, "答到成功");
                    }
                }
                signedIn = true;
            }

            @Override
            public void onUnSignSuccess() {
                super.onUnSignSuccess();
                signedIn = false;
            }

            /**
             * 收到计时器消息
             */
            @Override
            public void onTimer(String timerCmd, String timerCause, String timerState, int timerSeconds) {
                super.onTimer(timerCmd, timerCause, timerState, timerSeconds);
                if (view != null) {
                    view.showVoteResult(timerCmd, timerCause, timerState, timerSeconds);
                }
            }
        });
    }

    /**
     * 按给定线路创建播放器
     *
     * @param sources
     * @param surfaceView
     */
    @Override
    public LivePlayer startPptPlayback(List<StreamSource> sources, SurfaceView surfaceView) {
        // One listener instance is reused across players. The player gets the student's user ID,
        // user type "0", software decoding, and signing only when the upload-log config exists and
        // its sign value is 1. Each call builds and returns a new player; this class does not keep
        // it. joinInfo must already be set.
        if (playerListener == null) {
            playerListener = new PlayerListener();
        }
        return new PlayerConfig.Builder(sources, surfaceView, playerListener)
                .setUserId(joinInfo.getUser().getUserId())
                .setUserType("0")
                .setHardwareDecode(false)
                .setSignEnabled(null != liveCore && null != liveCore.getUploadLogFile() && liveCore.getUploadLogFile().getSign() == 1)
                .build().createPlayer();
    }

    //初始化答题卡WebView及其监听
    @Override
    public void initAnswerCard(WcrWebView webView) {
        // No answer card is set up without an activity or join info, or once the class state is
        // CLASS_OVER.
        if (null == activity || joinInfo == null || joinInfo.getClassInfo().getClassState() == ClassStatus.CLASS_OVER) {
            return;
        }
        if (webView == null) {
            return;
        }

        if (null == answerCardHelper) {
            answerCardHelper = new AnswerCardHelper();
        }

        answerCardHelper.init(activity.getApplicationContext(), webView, new AnswerCardHelper.AnswerCardListener() {
            @Override
            public void onFocusChanged(boolean focus) {
                // The soft keyboard is hidden only when some view holds focus, then the card is
                // shown; losing focus hides the card.
                if (focus) {
                    if (null != activity && null != activity.getCurrentFocus()) {
                        InputMethodUtils.hideSoftInput(activity.getWindow().getDecorView());
                    }
                    view.showAnswerCard(true);
                } else {
                    view.showAnswerCard(false);
                }
            }

            @Override
            public void onSubmitAnswer(String answer) {
                // An empty or null answer only shows a prompt; otherwise the answer is sent and
                // also reported.
                if (TextUtils.isEmpty(answer)) {
                    view.showToast("请选择答案后提交");
                } else {
                    if (null != signInViewModel) {
                        signInViewModel.sendOnlineTestAnswer(answer);
                        signInViewModel.reportOnlineTestAnswer(answer);
                    }
                }
            }
        });
    }


    /**
     * 根据老师的流生成各线路的拉流地址，并初始化播放器
     *
     * @param wcrUser 上线的老师
     */
    private void initTeacherStreams(WcrUser wcrUser) {
        // Nothing is built until a successful cloud config has filled cdnUrls, which also means
        // newPullList is non-null for the loop below. Users other than the class teacher are
        // ignored, and an empty main stream ID fails the join.
        if (cdnUrls.isEmpty()) {
            logWarn(logTag, "cdn list is empty");
            return;
        }
        if (view == null) {
            logWarn(logTag, "mView is null");
            return;
        }

        String userId = wcrUser.getUserId();
        if (!joinInfo.getClassInfo().getTeacherID().equals(userId)) {
            return;
        }

        //获取老师上线的streamId
        String streamId = wcrUser.getStreamId();
        //获取老师课件流的streamId
        screenStreamUrl = wcrUser.getScreenStreamUrl();
        teacherStreamUrl = wcrUser.getTeacherStreamUrl();

        if (TextUtils.isEmpty(streamId)) {
            logWarn(logTag, "streamId is null");
            view.onJoinRoomFailed();
            return;
        }

        // A missing courseware URL makes updateStreamSources use the teacher camera list in
        // courseware mode.
        if (TextUtils.isEmpty(screenStreamUrl)) {
            screenUrlMissing = true;
        } else {
            screenUrlMissing = false;
        }

        // The lists are cleared and refilled in place, so their references stay the same.
        streamSources.clear();
        screenStreamSources.clear();
        teacherStreamSources.clear();

        for (int i = 0; i < this.newPullList.size(); i++) {
            String cdn = this.newPullList.get(i).getUrl();
            String stringlineId1 = "" + this.newPullList.get(i).getLineid();
            String stringRate1 = "" + this.newPullList.get(i).getSupplier();

            // Each template has its {sid} placeholder replaced by the stream ID, e.g. "a/{sid}/b"
            // with "abc" gives "a/abc/b". Line ID and supplier are turned into strings for the
            // source.
            String tag = cdn.replaceAll("\\{sid\\}", streamId);
            logDebug(logTag, "initVideo:" + tag);
            StreamSource streamSource = new StreamSource(tag, stringlineId1, stringRate1);
            streamSources.add(streamSource);

            // An empty courseware or teacher URL puts an empty string in place of {sid}, so each
            // list keeps one entry per line and its indexes stay aligned.
            String tag2 = cdn.replaceAll("\\{sid\\}", TextUtils.isEmpty(screenStreamUrl) ? "" : screenStreamUrl);
            StreamSource coursewareStreamSource = new StreamSource(tag2, stringlineId1, stringRate1);
            screenStreamSources.add(coursewareStreamSource);

            String tag3 = cdn.replaceAll("\\{sid\\}", TextUtils.isEmpty(teacherStreamUrl) ? "" : teacherStreamUrl);
            StreamSource teacherStreamSource = new StreamSource(tag3, stringlineId1, stringRate1);
            teacherStreamSources.add(teacherStreamSource);
        }

        // On the first build the view creates the player from the active list, with automatic line
        // change on and sound unmuted, and player init is reported.
        if (player == null) {
            updateStreamSources();
            //播放器未创建时初始化播放器
            player = view.createPlayer(activeStreamSources);
            if (player != null) {
                player.setAutoChangeLine(true);
                player.setMuted(false);
            }

            if (null != activity) {
                ReportManager.getInstance().reportSdkOpt(activity, "av_init", "tm");
                ReportManager.getInstance().reportSdkOpt(activity, "av_init_ret", "tm");
            }
        } else {
            if (player != null) {
                // The lists were refilled in place under the same references, so the reference
                // check in updateStreamSources would skip them; clearing lastStreamSources forces
                // setSources.
                lastStreamSources = null;
                updateStreamSources();
                player.setAutoChangeLine(true);
            }
            view.updateLineList(newPullList);
        }
    }

    @Override
    public void updateStreamSources() {
        // In courseware mode outside a call, the player gets the courseware list, or the teacher
        // list when no courseware URL exists. During a call or outside courseware mode it gets the
        // main list. Sources are pushed to the player only when the chosen reference differs from
        // the last one.
        if (coursewareMode) {
            if (!inVideoCall) {
                if (screenUrlMissing) {
                    activeStreamSources = teacherStreamSources;
                } else {
                    activeStreamSources = screenStreamSources;
                }
            } else {
                activeStreamSources = streamSources;
            }
        } else {
            activeStreamSources = streamSources;
        }
        if (lastStreamSources != activeStreamSources) {
            if (player != null) {
                player.setSources(activeStreamSources);
            }
            lastStreamSources = activeStreamSources;
        }
    }

    /**
     * 缓存老师流地址，并按连麦状态决定是否拉流
     */
    private void playTeacherStream(WcrUser wcrUser) {
        // An empty stream ID fails the join before anything is cached.
        String newSid = wcrUser.getStreamId();
        if (TextUtils.isEmpty(newSid)) {
            logWarn(logTag, "streamId is null");
            if (view != null) {
                view.onJoinRoomFailed();
            }
            return;
        }
        if (!isVideoCallStarted()) {//未连麦
            if (TextUtils.isEmpty(getStreamUrl(streamUrlKey)) && !coursewareMode) {
                startPlayer();
                if (view != null) {
                    pendingResume = true;
                    view.setLineSwitchEnabled(true);
                    view.setSelectedLine(0);
                }
            }
            putStreamUrl(streamUrlKey, newSid);
            putStreamUrl(screenStreamUrlKey, screenStreamUrl);
            putStreamUrl(teacherStreamUrlKey, teacherStreamUrl);
        } else {//连麦中
            //存储老师摄像头画面地址
            putStreamUrl(streamUrlKey, newSid);
            //存储课件流地址
            putStreamUrl(screenStreamUrlKey, screenStreamUrl);
            putStreamUrl(teacherStreamUrlKey, teacherStreamUrl);
            // During a call outside courseware mode, the view switches to the directly pulled
            // teacher streams.
            if (!coursewareMode) {
                switchToTalkStreams();
            }
        }
        if (view != null) {
            view.setScreenStreamMissing(screenUrlMissing);
        }
    }

    /**
     * 连麦中切换老师的流
     */
    private void switchToTalkStreams() {
        // With the talk view ready, the teacher camera is shown if its URL is known and the
        // courseware pull stops. Otherwise both pulls stop, the placeholder stays up, and both
        // views come back 200 ms later via showTalkVideos. That branch uses playingViewModel
        // without a null check.
        if (view == null) {
            logWarn(logTag, "Even the wheat is faild");
            return;
        }
        view.resetPlayerView();

        if (view.isTalkViewReady()) {
            if (!TextUtils.isEmpty(teacherStreamUrl)) {
                view.showTeacherVideo();
                view.refreshVideoLayout();
            }
            if (null != playingViewModel) {
                playingViewModel.stopPlayingStream(screenStreamUrl);
            }
        } else {
            view.showPlaceholder(true);
            playingViewModel.stopPlayingStream(teacherStreamUrl);
            playingViewModel.stopPlayingStream(screenStreamUrl);
            view.refreshVideoLayout();
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(() -> showTalkVideos(), 200);
        }
    }

    private void showTalkVideos() {
        if (view != null) {
            view.showTeacherVideo();
            view.showCoursewareVideo();
            view.showPlaceholder(false);
        }
    }

    /**
     * The 500 ms delay means a stall that ends first, when StopBuffering clears the flag, never
     * shows the buffering state.
     */
    private void checkBufferingLater() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(() -> showBufferingIfNeeded(), 500);
    }

    /**
     * 仍在缓冲时显示缓冲状态
     */
    private void showBufferingIfNeeded() {
        if (this.buffering) {
            if (view != null) {
                view.showBuffering(true);
            }
        }
    }

    /**
     * 同步当前播放的线路
     */
    private void syncCurrentLine() {
        // The line is matched by URL against the active list and the first match wins. With no
        // player, no current source or no match, the index and selection stay unchanged. The view
        // is called without a null check.
        if (this.player != null) {
            StreamSource currentBeanIndex = this.player.getCurrentSource();
            if (currentBeanIndex != null) {
                String currnet = currentBeanIndex.getUrl();
                for (int i = 0; i < this.activeStreamSources.size(); i++) {
                    String url = this.activeStreamSources.get(i).getUrl();
                    if (url.equals(currnet)) {
                        this.view.setSelectedLine(i);
                        this.currentStreamIndex = i;
                        break;
                    }
                }
            }
        }
    }

    /**
     * 老师端相关消息处理
     *
     * @param left 是否连麦
     * @param typs 老师端操作
     */
    private void handleTeacherAuthorize(boolean left, int typs) {
        //清空提示
        if (view != null) {
            view.showTip("");
        }

        // The first parameter carries the grant flag and the second the stream type, as the log
        // line names them.
        logDebug(logTag, "teacherAuthorizeMsgs : requestGrant = " + left + " --- streamType = " + typs);

        // Type 0 ends the call. The ping timeout is cancelled, the call stopped, the CDN player
        // restarted and the dialog dismissed, then the UI is restored and the call end reported.
        if (typs == 0) {
            inVideoCall = false;
            if (handler != null && videoCallTimeoutTask != null) {
                handler.removeCallbacks(videoCallTimeoutTask);
            }
            stopVideoCall();
            restartPlayer();
            dismissLianMaiDialog();

            if (view != null) {
                view.onTalkEnded();
                view.resetTalkViews();

                view.setLineSwitchEnabled(true);
                view.setHandUpEnabled(true);
            }
            if (null != activity) {
                ReportManager.getInstance().reportEndLianmai(activity);
            }
        } else if (typs == 3) {
            if (realOnlineNum > largeStopConnectStudent) {
                return;
            }

            if (hasLianMaiPermissions()) {
                requestVideoCallDialog(left);
            }
        }
    }

    /**
     * 教室中是否拥有音，摄像头权限
     *
     * @return true 为连麦权限都有，false 为数据为空，连麦权限缺少，
     */
    private boolean hasLianMaiPermissions() {
        // A missing permission also asks the view to request it and shows a hint, so each call can
        // start a new request. With no view the result is false.
        if (view != null) {
            if (view.hasTalkPermissions()) {
                logDebug(logTag, "isHasLianMaiPermissions = get permission is success");
                return true;
            } else {
                logWarn(logTag, "isHasLianMaiPermissions = get permission is falid");
                view.requestTalkPermissions();
                view.showToastRes(R.string.liveui_authorize_toast_hint);
                return false;
            }
        }
        logWarn(logTag, "isHasLianMaiPermissions = mView is null");
        return false;
    }

    /**
     * 根据老师的连麦请求决定是否弹窗
     *
     * @param requestGrant true 弹窗由学生确认，反之直接开始连麦
     */
    private void requestVideoCallDialog(boolean requestGrant) {
        // A confirm request opens a modal dialog counting down the prompt time, plays a sound, and
        // posts the auto-refuse task; 10 seconds posts it at 10000 ms. A request without confirm
        // starts the call directly.
        if (requestGrant) {
            if (activity == null) {
                logDebug(logTag, "requestVideoCallDialog : LargeClassRoomActivity is null");
                return;
            }

            if (handler == null) {
                handler = new Handler();
            }

            //弹框显示时长
            int promptTime = getLianMaiPromptTime();
            lianMaiDialog = new PopLianMaiTimerDialog();
            lianMaiDialog.setResultLister(result ->
                    onLianMaiDialogResult(result));
            lianMaiDialog.setHitText(activity.getString(R.string.liveui_fc_sure_authorize_stream));
            lianMaiDialog.setOkTitle(activity.getString(R.string.liveui_agree));
            lianMaiDialog.setCancelTitle(activity.getString(R.string.liveui_disAgree));
            lianMaiDialog.setModelDialog(true);
            lianMaiDialog.setCountTime(promptTime);
            // The dialog was just created, so this check passes unless show state is tracked
            // elsewhere.
            if (!lianMaiDialog.isVisible()) {
                lianMaiDialog.show(activity, "lianmai");
            }
            dialogShowTime = System.currentTimeMillis();

            SoundPlayer.getInstance(activity).play(R.raw.liveui_sound_message, false, null);

            logDebug(logTag, "lianmaiDialog is show");

            handler.postDelayed(lianMaiTimeoutTask, promptTime * 1000);
        } else {
            logDebug(logTag, "requestVideoCallDialog : requestGrant is false");
            beginVideoCall();
        }
    }

    private void onLianMaiDialogResult(boolean result) {
        // Cancelling the timeout first keeps the auto-refuse report from firing as well. The
        // handler is used without a null check here.
        if (lianMaiTimeoutTask != null) {
            handler.removeCallbacks(lianMaiTimeoutTask);
        }

        if (result) {
            beginVideoCall();
            logDebug(logTag, "lianmaiDialog is agree");
            // Both answers report the milliseconds since the dialog opened; a refusal also
            // re-enables hand-up and sends rejectTalk.
            ReportManager.getInstance().reportStudentAnswer(activity, true, false, System.currentTimeMillis() - dialogShowTime);
        } else {
            view.setHandUpEnabled(true);
            if (null != streamTalkViewModel) {
                streamTalkViewModel.rejectTalk();
            }
            logDebug(logTag, "lianmaiDialog is refuse");
            ReportManager.getInstance().reportStudentAnswer(activity,
                    false, false, System.currentTimeMillis() - dialogShowTime);
        }
    }

    /**
     * 开始连麦
     */
    private void beginVideoCall() {
        // Hand-up is disabled and the placeholder shown before the attempt. On failure hand-up
        // comes back and the placeholder follows teacher presence. On success inVideoCall is set,
        // the CDN player is paused rather than released, and the talk UI opens.
        if (hasLianMaiPermissions()) {
            logDebug(logTag, "beginVideoCall = get permission is success");
            if (null != view) {
                view.setHandUpEnabled(false);
                view.showPlaceholder(true);
            }
            if (!startVideoCall()) {
                if (null != view) {
                    view.setHandUpEnabled(true);
                    view.showPlaceholder(!teacherOnline);
                }
                return;
            }

            inVideoCall = true;
            pausePlayer();
            if (view != null) {
                view.showTalkViews();
                view.setLineSwitchEnabled(false);
                view.showToastRes(R.string.liveui_video_call_started_toast);
                view.onTalkStarted();
            }
        } else {
            logWarn(logTag, "beginVideoCall = get permission is falid");
        }
    }

    /**
     * 开启本地视频并显示老师的画面
     *
     * @return 连麦开启为 true, 反之为 false
     */
    private boolean startVideoCall() {
        logDebug(logTag, "startVideoCall is init");
        // The call starts only if the view could start the local video. Teacher and courseware
        // views are shown only for URLs already cached, and videoCallStarted is what
        // isVideoCallStarted reports.
        if (!view.startLocalVideo()) {
            return false;
        }

        if (!TextUtils.isEmpty(teacherStreamUrl)) {
            view.showTeacherVideo();
        }
        if (!TextUtils.isEmpty(screenStreamUrl)) {
            view.showCoursewareVideo();
        }
        videoCallStarted = true;

        return true;
    }

    /**
     * 开启LocalVideo预览
     *
     * @param mTextureView
     * @return boolean
     */
    @Override
    public boolean prepareLocalVideo(TextureView mTextureView) {
        if (localVideoViewModel == null || view == null) {
            logDebug(logTag, "prePareLocalVideo is faild");
            return false;
        }

        // The preview starts before publishing, both on the given texture; the mode argument 1 is
        // passed as is.
        localVideoViewModel.startPreviewOnTexture(mTextureView, 1);
        localVideoViewModel.startPublish();
        logDebug(logTag, "prePareLocalVideo is success");

        return true;
    }

    /**
     * 连麦时播放老师摄像头画面
     *
     * @param mTextureView
     */
    @Override
    public void playTeacherVideo(TextureView mTextureView) {
        if (view == null) {
            return;
        }

        if (playingViewModel == null) {
            logWarn(logTag, "mPlayingViewModel == null");
            return;
        }

        // Nothing plays until a teacher camera URL has been cached by initTeacherStreams.
        if (!TextUtils.isEmpty(teacherStreamUrl)) {
            playingViewModel.playStreamOnTexture(mTextureView, 1, teacherStreamUrl);
        } else {
            logWarn(logTag, "streamTeacherOneselfUrl == null");
        }
    }

    /**
     * 停止拉老师摄像头画面
     */
    @Override
    public void stopTeacherVideo() {
        if (view == null || playingViewModel == null) {
            return;
        }

        if (!TextUtils.isEmpty(teacherStreamUrl)) {
            playingViewModel.stopPlayingStream(teacherStreamUrl);
        }
    }

    /**
     * 播放老师课件流画面
     *
     * @param mTextureView
     */
    @Override
    public void playCoursewareVideo(TextureView mTextureView) {
        if (view == null) {
            return;
        }

        if (playingViewModel == null) {
            logWarn(logTag, "mPlayingViewModel == null");
            return;
        }

        if (!TextUtils.isEmpty(screenStreamUrl)) {
            // The texture mode is 0 in courseware mode and 1 otherwise.
            if (coursewareMode) {
                playingViewModel.playStreamOnTexture(mTextureView, 0, screenStreamUrl);
            } else {
                playingViewModel.playStreamOnTexture(mTextureView, 1, screenStreamUrl);
            }
        } else {
            logWarn(logTag, "streamCoursewareUrl == null");
        }
    }

    /**
     * 停止显示课件
     */
    @Override
    public void stopCoursewareVideo() {
        if (view == null || playingViewModel == null) {
            return;
        }

        if (!TextUtils.isEmpty(screenStreamUrl)) {
            playingViewModel.stopPlayingStream(screenStreamUrl);
        }
    }

    /**
     * 停止连麦相关的拉流与推流，并恢复界面状态
     */
    private void stopVideoCall() {
        // inVideoCall is cleared first and videoCallStarted last. The method stops both direct
        // pulls, the local publish and the preview, but does not restart the CDN player; callers
        // do that.
        inVideoCall = false;
        //关闭连麦相关所有UI显示
        if (view != null) {
            view.setTalking(false);
            view.closeTalkViews();
        }

        if (!TextUtils.isEmpty(teacherStreamUrl) && null != playingViewModel) {
            playingViewModel.stopPlayingStream(teacherStreamUrl);
        }

        if (!TextUtils.isEmpty(screenStreamUrl) && null != playingViewModel) {
            playingViewModel.stopPlayingStream(screenStreamUrl);
        }

        if (null != localVideoViewModel) {
            localVideoViewModel.stopPublish();
            localVideoViewModel.stopPreview();
        }

        videoCallStarted = false;
    }

    /**
     * 重新开始播放
     */
    private void restartPlayer() {
        // The cover is hidden, then the same player is paused and started again; its sources are
        // not rebuilt.
        if (view != null) {
            view.hideCover();
        }
        pausePlayer();
        startPlayer();
    }

    private void dismissLianMaiDialog() {
        if (null == activity) {
            return;
        }
        if (null != lianMaiDialog && lianMaiDialog.isVisible()) {
            // The dialog is left open while the activity is in the background.
            if (!activity.isInBackground()) {
                lianMaiDialog.dismiss();
            }
        }
    }

    private void processPingMsg() {
        // Each ping removes the pending timeout and posts a new one a prompt time later, so a call
        // lasts while pings arrive more often than that. With 10 seconds, pings every 5 s keep it;
        // 10 s of silence runs videoCallTimeoutTask. The talking state is answered 1 s after each
        // ping. Without permissions the call is hung up.
        if (hasLianMaiPermissions()) {
            if (null == handler) {
                handler = new Handler();
            } else {
                if (null != handler && videoCallTimeoutTask != null) {
                    handler.removeCallbacks(videoCallTimeoutTask);
                }
            }
            handler.postDelayed(videoCallTimeoutTask, getLianMaiPromptTime() * 1000);

            handler.postDelayed(() -> replyPing(), 1000);
        } else {
            hangUpVideoCall();
            logWarn(logTag, "processPingMsg = get permission is falid");
        }
    }

    private void replyPing() {
        if (null != streamTalkViewModel) {
            streamTalkViewModel.sendTalkingState(true);
        }
    }

    /**
     * 判断进入教室的是否为老师，是则恢复老师相关的界面与播放
     */
    private void judgeTeacherJoin(WcrUser wcrUser) {
        logDebug(logTag, "judgeTeacherJoin");
        // Only the class teacher's ID counts. The tip is cleared unless the class is still
        // preparing, the placeholder hides only while the class is ongoing, and automatic line
        // change, turned off on leave, is re-enabled.
        WcrClassJoinInfo.ClassInfo classInfo = joinInfo.getClassInfo();
        if (classInfo == null) {
            return;
        }
        final String teacher = classInfo.getTeacherID();
        if (!teacher.equals(wcrUser.getUserId())) {
            return;
        }

        teacherOnline = true;
        view.showAnswerCard(false);
        if (classInfo.getClassState() != ClassStatus.CLASS_PREPARE) {
            view.showTip("");
        }

        if (classInfo.getClassState() == ClassStatus.CLASS_ONGOING) {
            view.showPlaceholder(false);
        }
        if (player != null) {
            player.setAutoChangeLine(true);
        }
    }

    private void judgeTeacherLeave(WcrUser wcrUser) {
        logDebug(logTag, "judgeTeacherLeave");
        // Unlike judgeTeacherJoin, class info is not checked for null here.
        WcrClassJoinInfo.ClassInfo classInfo = joinInfo.getClassInfo();
        String teacher = classInfo.getTeacherID();
        if (!teacher.equals(wcrUser.getUserId())) {
            return;
        }

        teacherOnline = false;
        view.showTip("老师已离开教室，请稍候");
        view.showPlaceholder(true);
        view.onTeacherLeft();
        // Automatic line change is turned off while the teacher is away, and judgeTeacherJoin
        // turns it back on.
        if (player != null) {
            player.setAutoChangeLine(false);
        }
    }

    /**
     * 挂断连麦
     */
    @Override
    public void hangUpVideoCall() {
        // A student-side hang-up cancels the ping timeout and restarts the CDN player before
        // stopVideoCall stops the direct pulls and local publishing, then reports the end. The
        // player and line-switch steps run only with a view.
        logDebug(logTag, "hangUpVideoCall");
        //关闭连麦倒计时
        if (handler != null && videoCallTimeoutTask != null) {
            handler.removeCallbacks(videoCallTimeoutTask);
        }
        //恢复播放器
        if (view != null) {
            view.setHandUpEnabled(true);
            view.resetTalkViews();
            view.hideCover();

            pausePlayer();
            startPlayer();

            view.setLineSwitchEnabled(true);
        }
        //停止拉流
        stopVideoCall();
        if (view != null) {
            view.onTalkEnded();
        }
        //上报连麦结束
        if (null != activity) {
            ReportManager.getInstance().reportEndLianmai(activity);
        }
    }

    @Override
    public int getHandUpKeepTime() {
        // Falls back to 60 when the config has not arrived.
        return roomLevelConfig != null ? roomLevelConfig.getLianMaiHandupKeepTime() : 60;
    }

    /**
     * @return 获取连麦弹窗显示时间
     */
    public int getLianMaiPromptTime() {
        // Falls back to 10 when the config has not arrived; callers multiply it by 1000 to get
        // milliseconds.
        return roomLevelConfig != null ? roomLevelConfig.getLianMaiPromptTime() : 10;
    }

    @Override
    public void sendHandUp(boolean handUp) {
        if (null != streamTalkViewModel) {
            if (handUp) {
                streamTalkViewModel.handUp();
            } else {
                streamTalkViewModel.cancelHandUp();
            }
        } else {
            logWarn(logTag, "sendHandUp ---> mStreamTalkViewModel is null");
        }
    }


    /**
     * @param index 通过点击position，切换视频源，播放视频
     */
    @Override
    public void switchLine(int index) {
        // During a call only the index is stored. Otherwise the player switches at once, so the
        // index must lie within activeStreamSources or get throws IndexOutOfBoundsException. The
        // view is called without a null check.
        currentStreamIndex = index;

        if (!isVideoCallStarted()) {//未连麦
            view.hideCover();
            view.showBuffering(true);
            if (player != null) {
                player.switchSource(activeStreamSources.get(index));
            }
            currentStreamIndex = index;
        }
    }

    @Override
    public void setCoursewareMode(boolean isCoursewareMode) {
        // Only stores the flag; it takes effect at the next updateStreamSources, playTeacherStream
        // or playCoursewareVideo.
        this.coursewareMode = isCoursewareMode;
    }

    @Override
    public void initChatView(ChatView chatView) {
        if (chatView != null) {
            // Login states are reported, notices shown, and the mute state passed to the view.
            chatView.setListener(new ChatView.SimpleListener() {
                @Override
                public void loginStateChanged(int st) {
                    super.loginStateChanged(st);
                    logDebug(logTag, "loginStateChanged == " + st);
                    reportChatLoginState(st);
                }

                @Override
                public void noticeNotify(String notice) {
                    super.noticeNotify(notice);
                    if (view != null) {
                        view.showNotice(notice);
                    }
                }

                @Override
                public void unspeakState(boolean isUnSpeak) {
                    super.unspeakState(isUnSpeak);
                    if (view != null) {
                        view.setChatBanned(isUnSpeak);
                    }
                }
            });
        }
    }

    public void reportChatLoginState(int state) {
        if (null != activity) {
            // A state of 2 is reported as "state-2" under event id "5".
            String tag = String.format(Locale.ENGLISH, "state-%d", state);
            ReportManager.getInstance().reportCommonEvent(activity, "5", tag);
        }
    }

    /**
     * 接收到签到消息,打开签到的dialog
     *
     * @param time
     */
    private void showSignInDialog(int time) {
        // No dialog appears while the activity is in the background. One dialog is reused, its
        // remaining time updated on every call, and its handlers set again each time.
        if (null == activity) {
            return;
        }
        if (activity.isInBackground()) {
            return;
        }

        if (null == signInDialog) {
            signInDialog = new ToSignInFragmentDialog();
        }
        if (!signInDialog.isVisible()) {
            signInDialog.show(activity, "signin");
        }
        signInDialog.updateData(time);
        signInDialog.setSignInInterface(new ToSignInFragmentDialog.SignInInterface() {
            @Override
            public void onClickSignIn() {
                if (null != signInViewModel) {
                    signInViewModel.signIn();
                }
            }

            @Override
            public void onTimeOut() {
                // A countdown that runs out marks the student unsigned and reports it.
                signedIn = false;
                logDebug(logTag, "onTimeOut ---> ");
                if (null != signInViewModel) {
                    signInViewModel.reportUnSign();
                }
            }
        });
    }

    @Override
    public void onStart() {
        logDebug(logTag, "LargeClassRoomPresenter is onStart");
        // Playback resumes only when the player has a current source and playTeacherStream set
        // pendingResume. A sign-in dialog still visible on return is dismissed.
        if (player != null) {
            // 如果播放器已初始化，恢复播放（如果需要）
            if (player.getCurrentSource() != null && pendingResume) {
                startPlayer();
                if (view != null) {
                    view.showPlaceholder(true);
                }
            }
        }

        if (null != signInDialog && signInDialog.isVisible()) {
            signInDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        logDebug(logTag, "LargeClassRoomPresenter is onStop");
        //界面不可见，播放器暂停
        pausePlayer();
    }

    @Override
    public void pausePlayer() {
        if (player != null) {
            // 暂停播放器，而不是销毁
            player.pause();
        }
    }

    @Override
    public void startPlayer() {
        if (player != null) {
            player.start();
        }
    }

    private void releasePlayer() {
        // Setting player to null makes the next teacher join rebuild it in initTeacherStreams.
        if (player != null) {
            // 完全销毁播放器实例
            pausePlayer();
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        // Order: sound player, CDN player, then the posted tasks are cancelled and set to null
        // along with the handler, then the helpers and view models are dropped, and the room last.
        // After this the null-checked callbacks do nothing.
        logDebug(logTag, "LargeClassRoomPresenter is destroy");
        if (null != activity) {
            SoundPlayer.getInstance(activity).release();
        }

        releasePlayer();

        if (playerListener != null) {
            playerListener = null;
        }

        if (handler != null) {
            if (videoCallTimeoutTask != null) {
                handler.removeCallbacks(videoCallTimeoutTask);
                videoCallTimeoutTask = null;
            }

            if (lianMaiTimeoutTask != null) {
                handler.removeCallbacks(lianMaiTimeoutTask);
                lianMaiTimeoutTask = null;
            }

            if (finishActivityTask != null) {
                handler.removeCallbacks(finishActivityTask);
                finishActivityTask = null;
            }
            handler = null;
        }
        if (answerCardHelper != null) {
            answerCardHelper.release();
            answerCardHelper = null;
        }

        if (localVideoViewModel != null) {
            localVideoViewModel = null;
        }


        if (playingViewModel != null) {
            playingViewModel = null;
        }

        if (classStatusViewModel != null) {
            classStatusViewModel = null;
        }

        if (onlineNumViewModel != null) {
            onlineNumViewModel = null;
        }

        if (streamTalkViewModel != null) {
            streamTalkViewModel = null;
        }

        clearStreamUrls();
        streamUrlMap = null;

        view = null;
        activity = null;
        joinInfo = null;
        if (liveRoom != null) {
            liveRoom.hideLoading();
            liveRoom.release();
        }
        liveRoom = null;
    }

    private boolean isVideoCallStarted() {
        return videoCallStarted;
    }

    @Override
    public boolean isTeacherOnline() {
        return teacherOnline;
    }

    private Runnable finishActivityTask = new Runnable() {
        // Posted by the full-room check, 2000 ms after the toast.
        @Override
        public void run() {
            if (activity != null) {
                activity.finish();
            }
        }
    };

    private Runnable lianMaiTimeoutTask = new Runnable() {
        // Runs when the prompt time passes without an answer. A visible dialog is closed unless
        // the app is in the background, and the answer is reported as refused by timeout with the
        // full prompt time in milliseconds. Unlike a refusal, it sends no rejectTalk.
        @Override
        public void run() {
            if (lianMaiDialog.isVisible()) {
                if (!activity.isInBackground()) {
                    lianMaiDialog.dismiss();
                }
                logDebug(logTag, "lianmaiDialog is auto_refuse");
                ReportManager.getInstance().reportStudentAnswer(activity,
                        false, true, getLianMaiPromptTime() * 1000);
            }
        }
    };

    /**
     * 连麦超时后结束连麦并恢复播放
     */
    private Runnable videoCallTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Acts only if a call is still running; the call stops, then the cover hides and the
            // CDN player starts again.
            if (isVideoCallStarted()) {
                stopVideoCall();
                view.hideCover();
                startPlayer();
                view.setHandUpEnabled(true);
                view.setLineSwitchEnabled(true);
            }
        }
    };

    /*****老师流播放器的回调*****/
    private class PlayerListener implements LivePlayerListener {
        @Override
        public void onInfo(PlayerInfo playerInfo) {

        }

        @Override
        public void onStatusChanged(LivePlayer.PlayerStatus event) {

            // Events are dropped once the activity is gone or destroyed.
            if (null == activity || activity.isDestroyed()) {
                logWarn("onStatusChanged", "mActivity is null");
                return;
            }

            if (event == LivePlayer.PlayerStatus.TALLivePlayerStatusFirstPacket) { //首帧完成渲染
                if (playerListener != null) {
                    if (handler == null) {
                        handler = new Handler();
                    }
                    // The placeholder and cover clear 500 ms after the first packet, through
                    // onFirstPacket.
                    handler.postDelayed(() -> onFirstPacket(), 500);
                }

            } else if (event == LivePlayer.PlayerStatus.TALLivePlayerStatusStartBuffering) {  //缓冲开始
                // Stall time is measured only while playing, but the delayed buffering check is
                // scheduled either way.
                if (playing) {
                    buffering = true;
                    bufferingStartTime = System.currentTimeMillis();
                    String playUrl = "";
                    if (null != player && null != player.getCurrentSource()) {
                        playUrl = player.getCurrentSource().getPlayUrl();
                        if (TextUtils.isEmpty(playUrl)) {
                            playUrl = "";
                        }
                    }
                    ReportManager.getInstance().reportBufferNull(activity, playUrl);
                    final String logTag = "onStatusChanged";
                    logDebug(logTag, "TALLivePlayerStatusStartBuffering startbufferingTime:" + bufferingStartTime + " playUrl:" + playUrl);
                }
                checkBufferingLater();
            } else if (event == LivePlayer.PlayerStatus.TALLivePlayerStatusStopBuffering) {    //缓冲结束
                // The stall length is reported as stop time minus start time, e.g. 1200 ms, and
                // only when both flags are set.
                if (buffering && playing) {
                    final String logTag = "onStatusChanged";
                    logDebug(logTag, "TALLivePlayerStatusStopBuffering" + " time:" + (System.currentTimeMillis() - bufferingStartTime));
                    ReportManager.getInstance().reportBufferPlay(activity, System.currentTimeMillis() - bufferingStartTime);
                }
                buffering = false;

                if (view != null) {
                    view.showBuffering(false);
                }
            } else if (event == LivePlayer.PlayerStatus.TALLivePlayerStatusNetworkConnected) {//网络可达
                if (view != null) {
                    view.showBuffering(false);
                }
            } else if (event == LivePlayer.PlayerStatus.TALLivePlayerStatusStarted) {
                // Start and stop are reported against the cached main stream ID, if any.
                playing = true;
                final String logTag = "onStatusChanged";
                logDebug(logTag, "started");

                String url = getStreamUrl(streamUrlKey);
                if (!TextUtils.isEmpty(url)) {
                    ReportManager.getInstance().reportStartPull(activity, url, "tm");
                }
            } else if (event == LivePlayer.PlayerStatus.TALLivePlayerStatusStopped) {
                playing = false;
                final String logTag = "onStatusChanged";
                logDebug(logTag, "stoped");

                String url = getStreamUrl(streamUrlKey);
                if (!TextUtils.isEmpty(url)) {
                    ReportManager.getInstance().reportStopPull(activity, url, "tm");
                }
            }
        }


        private void onStreamError(LivePlayer.EventInfo[] streams) {
            // Each call counts one failure. With no active sources the line count defaults to 3.
            // With 3 lines, failures 1 and 2 show a reconnect message and 3 shows the load failure
            // and reports it, then 4 and 5 reconnect and 6 fails again.
            if (view == null) {
                return;
            }
            ++bufferTimeoutCount;
            int lineNum = 3;
            if (null != activeStreamSources && activeStreamSources.size() > 0) {
                lineNum = activeStreamSources.size();
            }

            if (bufferTimeoutCount % lineNum == 0) {
                if (view != null) {
                    view.showLineError("视频加载失败");
                }

                if (null != getStreamUrl(streamUrlKey)) {
                    ReportManager.getInstance().reportFailPull(activity, getStreamUrl(streamUrlKey), "tm");
                }
            } else {
                if (view != null) {
                    view.showLineError("直播线路连接超时，正在尝试重新连接");
                }
            }


            if (view != null) {
                view.updateRetryCount(bufferTimeoutCount, lineNum);
                view.showPlaceholder(true);
                view.resetPlayerView();
            }

            // The index is synced first so the switch report names the line that failed.
            syncCurrentLine();

            if (null == streams || streams.length <= 0) {
                return;
            }
            if (activeStreamSources.size() <= 0) {
                return;
            }
            LivePlayer.EventInfo eventInfo = streams[0];
            final int playerCode = eventInfo.getCode();
            // The next line wraps around, e.g. index 2 of 3 goes to 0. The supplier change is
            // reported only when newPullList has that index and the event carries at least one
            // info.
            final int newIndex = (currentStreamIndex + 1) % activeStreamSources.size();

            if (newPullList == null || newPullList.size() < newIndex + 1) {
                return;
            }
            ReportManager.getInstance().reportAutoChangeLine(activity, newPullList.get(currentStreamIndex).getSupplier(), newPullList.get(newIndex).getSupplier(), playerCode);
        }

        /**
         * 视频首帧回调
         */
        private void onFirstPacket() {
            if (view != null) {
                // The placeholder hides only while the teacher is online; the cover and buffering
                // state clear either way.
                if (LargeClassRoomPresenter.this.teacherOnline) {
                    view.showPlaceholder(false);
                }
                view.hideCover();
                view.showBuffering(false);
            }
        }

        @Override
        public void onPlayerPreparing(LivePlayer.Resolution resolution) {
            if (view != null) {
                view.showPlaceholder(true);
            }
        }

        @Override
        public void onPlayerEvent(LivePlayer.PlayerEvent playerEvent, LivePlayer.EventInfo... stream) {
            if (null == activity || activity.isDestroyed()) {
                logWarn("onPlayerEvent", "mActivity is null");
                return;
            }


            if (playerEvent == LivePlayer.PlayerEvent.TALLivePlayerEventAutoChangeLineStart) {
                // While the teacher is away, a line-change start only shows the placeholder and is
                // not counted as an error.
                if (!teacherOnline) {
                    if (view != null) {
                        view.showPlaceholder(true);
                    }
                    return;
                }
                logDebug("onPlayerEvent", "TALLivePlayerEventAutoChangeLineStart");
                if (playerListener != null) {
                    if (handler == null) {
                        handler = new Handler();
                    }
                    // The error handling runs 100 ms later on the handler with the event's stream
                    // infos.
                    handler.postDelayed(() -> onStreamError(stream), 100);
                }

            } else if (playerEvent == LivePlayer.PlayerEvent.TALLivePlayerEventAutoChangeLineSuccess
                    || playerEvent == LivePlayer.PlayerEvent.TALLivePlayerEventManualChangeLineSuccess) {
                logDebug("onPlayerEvent", "TALLivePlayerEventAutoChangeLineSuccess or TALLivePlayerEventManualChangeLineSuccess");
                if (null != activity) {
                    ToastUtils.show(activity, "切换成功");
                }
                if (playerListener != null) {
                    if (handler == null) {
                        handler = new Handler();
                    }
                    // After a successful switch, the selection syncs 100 ms later through
                    // onLineChanged.
                    handler.postDelayed(() -> onLineChanged(), 100);
                }
            } else if (playerEvent == LivePlayer.PlayerEvent.TALLivePlayerEventSeriousBuffer) {
                logDebug("onPlayerEvent", "TALLivePlayerEventSeriousBuffer");
                if (view != null) {
                    // Heavy buffering shows the auto-switch hint and the buffering state right
                    // away.
                    view.showToastRes(R.string.liveui_auto_change_line_hint);
                    view.showBuffering(true);
                }
            }
        }

        private void onLineChanged() {
            if (view != null) {
                view.hideCover();
                syncCurrentLine();
                view.onLineSwitched();
            }
        }
    }

    /**
     * Converts a volume level to a sound-level image step.
     */
    private int toSoundLevel(int volumeLevel) {

        // The view models give levels 0 to 9, a tenth of the engine's 0 to 100, so halving gives
        // the steps of 20 of that scale: 0 and 1 give 0, 8 and 9 give 4.
        return volumeLevel / 2;
    }

    private void putStreamUrl(String key, String url) {
        // The map is created lazily because onDestroy sets it to null.
        if (this.streamUrlMap == null) {
            this.streamUrlMap = new HashMap<>();
        }
        this.streamUrlMap.put(key, url);
    }

    private String getStreamUrl(String key) {
        // Gives "" when the map does not exist and null for a missing key; TextUtils.isEmpty
        // treats both as empty.
        if (this.streamUrlMap != null) {
            return this.streamUrlMap.get(key);
        }
        return "";
    }

    private void clearStreamUrls() {
        if (this.streamUrlMap != null) {
            this.streamUrlMap.clear();
        }
    }

    /**
     * 日志记录
     */
    private void logDebug(String tag, String msg) {
        // Debug messages go to the shared logger's tagged info level.
        LiveRoomManager.getLogger().infoWithTag(tag, msg);
    }

    private void logWarn(String tag, String msg) {
        LiveRoomManager.getLogger().warn(tag, msg);
    }
}
