/*
 * Connects the small-class room activity to the live room and its view models, and turns room
 * events into calls on the activity's listener interface. getRoomView builds the room lazily.
 * initRoom binds six view models, registers one listener or callback on each, asks the view to
 * refresh, and waits for the cloud configuration result that fills in the room info, level config
 * and teacher identity. The anonymous listeners share mutable state (teacherUser, rtmpStreamId,
 * streamOpen, screenSharing), so stream and user events can decide the full-screen, screen-share
 * and teacher-video states. release undoes the registrations and clears the view, after which the
 * view-model-guarded methods do nothing.
 */
package com.cytato.liveui.groupclass;

import android.os.Build;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.cytato.commonutils.network.ApiErrorRetry;
import com.cytato.commonutils.network.ApiException;
import com.cytato.commonutils.network.BaseSubscriber;
import com.cytato.commonutils.network.HttpManager;
import com.cytato.livecore.LiveConfig;
import com.cytato.livecore.LiveRoomManager;
import com.cytato.livecore.RoomSessionInfo;
import com.cytato.livecore.room.LiveRoomImpl;
import com.cytato.livecore.room.RoomView;
import com.cytato.livecore.model.MsTeacherRtmpBean;
import com.cytato.livecore.model.RedPacketCmd;
import com.cytato.livecore.model.RoomLevelConfigInfo;
import com.cytato.livecore.model.StreamctrlBean;
import com.cytato.livecore.model.StreamsyncBean;
import com.cytato.livecore.model.UserRedPacketInfo;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.livecore.model.WcrUser;
import com.cytato.livecore.model.notify.CompleteResult;
import com.cytato.livecore.report.ReportManager;
import com.cytato.livecore.viewmodel.LiveRoomViewModel;
import com.cytato.livecore.viewmodel.OnlineUserViewModel;
import com.cytato.livecore.viewmodel.RoomKitViewModel;
import com.cytato.livecore.viewmodel.StreamPublishViewModel;
import com.cytato.livecore.viewmodel.StreamTalkViewModel;
import com.cytato.livecore.viewmodel.StreamViewModel;
import com.cytato.liveui.api.LiveApi;
import com.cytato.liveui.redpacket.RedPacketController;
import com.cytato.liveui.interaction.InteractionWebView;
import com.cytato.logger.core.Logger;
import com.cytato.msgchannel.model.MessageResult;
import com.cytato.msgchannel.model.StreamMessage;
import com.cytato.scribble.service.ScribbleService;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 小班课P层
 */
public class GroupClassRoomPresenter implements GroupClassContract.GroupClassView {
    private final String tag = GroupClassRoomPresenter.class.getSimpleName();
    /**
     * Same object as view, cast to the activity type. It is used for activity-only calls such as
     * runOnUiThread, showInteraction and hideInteraction, and as the context for the room and the
     * network subscriber.
     */
    private GroupClassRoomActivity activity;
    private GroupClassContract.GroupClassEventListener view;
    /**
     * Created by getRoomView and cleared by release. All view-model fields below come from it in
     * bindViewModels.
     */
    private LiveRoomImpl classRoom;
    private StreamViewModel streamViewModel;
    private StreamPublishViewModel mediaViewModel;
    private OnlineUserViewModel userViewModel;
    private LiveRoomViewModel liveStateViewModel;
    private RoomKitViewModel redPacketViewModel;
    private StreamTalkViewModel handupViewModel;

    /**
     * Created once by initInteraction. The red-packet start and close commands use it, so
     * initInteraction has to run before those commands arrive.
     */
    private RedPacketController redPacketManager;
    private WcrClassJoinInfo joinInfo;
    private RoomLevelConfigInfo roomLevelConfig;
    private RoomSessionInfo roomInfo;

    /**
     * Set from the view through setRtmpStreamId. The stream play success, stop and error callbacks
     * compare incoming stream ids against it to decide whether the event concerns the RTMP stream.
     */
    private String rtmpStreamId;
    /**
     * True while the joined stream has type 6. It is cleared when a teacher joins or leaves, so
     * the view is told to end screen sharing only once.
     */
    private boolean screenSharing = false;
    private boolean allowSpeak = false;

    private String teacherId;
    /**
     * Starts as an empty user so that removeTeacher always has a non-null target.
     * onCloudConfigResult fills in its id and name, and onUserJoined replaces it with the joined
     * teacher, assistant or screen-share user.
     */
    private WcrUser teacherUser = new WcrUser();
    /**
     * Last open flag from a stream control or sync event. onStreamPlayError reads it to pick the
     * full-screen state after the RTMP stream fails.
     */
    private boolean streamOpen;
    private Map<String, WcrUser> onlineUsers = new HashMap<>();
    private Map<String, WcrUser> offlineUsers = new HashMap<>();

    /**
     * The view must also be a GroupClassRoomActivity, because the cast would throw
     * ClassCastException otherwise. The join info is kept for building the room and for the
     * teacher RTMP request.
     */
    public GroupClassRoomPresenter(GroupClassContract.GroupClassEventListener view, WcrClassJoinInfo info) {
        this.view = view;
        activity = (GroupClassRoomActivity) view;
        joinInfo = info;
    }

    /**
     * VIEW层的接口，用于获取RoomView
     */
    @Override
    public RoomView getRoomView() {
        // The room is built lazily, only once. Later calls return the same instance until
        // release sets it back to null.
        if (classRoom == null) {
            //build RoomView
            classRoom = (LiveRoomImpl) new RoomView.RoomViewBuilder().setContext(activity).setJoinInfo(joinInfo).build();
        }
        return classRoom;
    }

    /**
     * VIEW层的接口，设置VM、注册其内部事件、获取room相关信息
     */
    @Override
    public void initRoom() {
        // Builds the room if the view has not asked for it yet, so setup never starts with a null
        // room.
        if (classRoom == null) {
            getRoomView();
        }

        // The view models are bound and their listeners registered before the room listener is
        // added, so events that follow the configuration result find the listeners in place.
        setup();

        classRoom.addListener(this :: onCloudConfigResult);
    }

    /**
     * Code 0 means success. Anything else is a failure, which is reported with the result info.
     */
    private void onCloudConfigResult(CompleteResult result) {
        if (result.getCode() == 0) {
            //获取直播间产品化配置信息成功
            roomInfo = classRoom.getRoom();
            roomLevelConfig = roomInfo.getRoomLevelConfig();
            teacherId = roomInfo.getJoinInfo().getClassInfo().getTeacherID();

            // Fills the placeholder teacher created at construction. A teacher that joins later
            // replaces this object.
            teacherUser.setUserId(teacherId);
            teacherUser.setUserName(roomInfo.getJoinInfo().getClassInfo().getTeacherName());
            logDebug(tag, "mRoomLevelConfigInfo = " + roomLevelConfig.toString());
            if (null != view) {
                view.onRoomConfigResult(true);
            }
            logDebug(tag, "get cloud config success");
        } else {

            if (null != view) {
                view.onRoomConfigResult(false);
                view.onCloudConfigFailed();
            }
            logError(tag, "get cloud config failed" + result.getInfo());
            // The failure is also sent to the report manager with code 1004 and the result info,
            // in addition to the two view callbacks.
            ReportManager.getInstance().reportJoinRet(activity, 1004, result.getInfo());
        }
    }

    @Override
    public void refreshRoom() {
        // The room is entered only after getRoomView or initRoom has built it. Before
        // that, the call does nothing.
        if (classRoom != null) {
            classRoom.addListener(this :: onRoomEntered);
        }
    }

    private void onRoomEntered(CompleteResult result) {
        // On success the room shows its loading state and the view closes its refreshing tip.
        if (result.getCode() == 0) {
            classRoom.showLoading();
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
     * Order matters. Listeners can only be registered on view models that bindViewModels has
     * fetched, and the view is asked to refresh last.
     */
    private void setup() {
        bindViewModels();
        registerListeners();
        notifyRefresh();
    }

    /**
     * VIEW层的接口，该接口用于刷新视图
     */
    private void notifyRefresh() {
        // Called without a null check, so setup expects a live view, which holds until release.
        view.onRefreshed();
    }

    /**
     * 与VM绑定
     */
    private void bindViewModels() {
        // With no room the view is told that configuration failed and no view model is fetched, so
        // every view-model field stays null.
        if (classRoom == null) {
            if (null != view) {
                view.onRoomConfigResult(false);
            }
            logError(tag, "room is null");
            return;
        }
        // Each view model is looked up by class from the room. The presenter keeps one reference
        // per type and uses them until release.
        streamViewModel = classRoom.getViewModel(StreamViewModel.class);
        mediaViewModel = classRoom.getViewModel(StreamPublishViewModel.class);

        userViewModel = classRoom.getViewModel(OnlineUserViewModel.class);
        liveStateViewModel = classRoom.getViewModel(LiveRoomViewModel.class);
        redPacketViewModel = classRoom.getViewModel(RoomKitViewModel.class);
        handupViewModel = classRoom.getViewModel(StreamTalkViewModel.class);
    }

    /**
     * 注册各种事件的监听回调
     */
    private void registerListeners() {
        streamViewModel.addListener(streamListener);
        mediaViewModel.addCallback(countdownListener);
        userViewModel.addListener(userListener);
        liveStateViewModel.addListener(liveStateListener);
        redPacketViewModel.setListener(redPacketListener);
        handupViewModel.setListener(handupListener);

        // Only the three overridden room callbacks reach the view. Each one calls super first, so
        // the base behaviour of the empty callback still runs.
        classRoom.setCallback(new RoomView.EmptyRoomCallback() {
            @Override
            public void onErrorCode(int code) {
                super.onErrorCode(code);
                // Only error code 1 is turned into a forced exit. Other codes are passed to
                // the base callback only.
                if (code == 1) {
                    if (null != view) {
                        view.onForceExit();
                    }
                }
            }

            @Override
            public void onMessage(String key, String message) {
                super.onMessage(key, message);
                // Any message, whatever its key, is taken as the stream service starting to
                // switch.
                if (null != view) {
                    view.onStreamServiceSwitching();
                }
            }

            @Override
            public void onCommand(String key, String command) {
                super.onCommand(key, command);
                // Any command, whatever its key, is taken as the switch having finished.
                if (null != view) {
                    view.onStreamServiceSwitched();
                }
            }
        });
    }

    /**
     * 移除监听并释放房间
     */
    @Override
    public void release() {
        logDebug(tag, "GroupClassRoomPresenter is destroy");
        // Runs first, while streamViewModel is still set, because stopPlayingUser only acts when
        // that field is non-null.
        removeTeacher();

        // Each block unregisters the listener from its view model before clearing both references.
        // After this the methods that check these fields for null do nothing.
        if (streamViewModel != null) {
            streamViewModel.removeListener(streamListener);
            streamListener = null;
            streamViewModel = null;
        }

        if (mediaViewModel != null) {
            mediaViewModel.removeCallback(countdownListener);
            countdownListener = null;
            mediaViewModel = null;
        }

        if (userViewModel != null) {
            userViewModel.removeListener(userListener);
            userListener = null;
            userViewModel = null;
        }

        if (liveStateViewModel != null) {
            liveStateViewModel.removeListener(liveStateListener);
            liveStateListener = null;
            liveStateViewModel = null;
        }

        if (redPacketViewModel != null) {
            redPacketListener = null;
            redPacketViewModel = null;
        }

        // Once view is null, every later callback that checks view for null skips its view call,
        // including any that fire while the room is releasing below.
        view = null;
        activity = null;
        joinInfo = null;

        // The loading overlay is hidden before the room itself is released, and the field is
        // cleared either way so getRoomView would build a new room.
        if (classRoom != null) {
            classRoom.hideLoading();
            classRoom.release();
        }
        classRoom = null;
    }

    @Override
    public void sendResponderAnswer() {
        // Delegates to the room-kit view model. It does nothing before bindViewModels or after
        // release.
        if (redPacketViewModel != null) {
            redPacketViewModel.sendResponderAnswer();
        }
    }

    @Override
    public void sendHandUp(String userId, boolean handUp, StreamMessage.Callback callback) {
        // Only the handUp flag chooses between raising and cancelling the hand. The request goes
        // through the stream-talk view model.
        if (handupViewModel != null) {
            if (handUp) {
                handupViewModel.handUp();
            } else {
                handupViewModel.cancelHandUp();
            }
        } else {
            logError(tag, "sendHandUp ---> mStreamTalkViewModel is null");
        }
    }

    @Override
    public void sendOnlineTestResult(int questionId, String result, StreamMessage.Callback callback) {
        // Passes the caller's callback straight to the room-kit view model, which sends the
        // small-class test result.
        if (redPacketViewModel != null) {
            redPacketViewModel.sendSmallClassTestResult(questionId, result, callback);
        }
    }

    @Override
    public void requestTimeSync() {
        // Also triggered by onJoinStateChanged when the join state reaches 5.
        if (redPacketViewModel != null) {
            redPacketViewModel.requestTimeSync();
        }

    }

    @Override
    public void signIn() {
        if (redPacketViewModel != null) {
            redPacketViewModel.signIn();
        }
    }

    @Override
    public void reportUnSign() {
        if (redPacketViewModel != null) {
            redPacketViewModel.reportUnSign();
        }
    }

    /**
     * Starts pulling the given user's stream. Used for assistants when they join.
     */
    public void startPlayingUser(WcrUser wcrUser) {
        if (streamViewModel != null) {
            streamViewModel.startPlayingUser(wcrUser);
        }
    }

    @Override
    public void showStudentVideo(WcrUser wcrUser, int status, FrameLayout frameLayout) {
        // Plays the user's stream into the given frame through the stream view model, with a fixed
        // value of 1 for the second argument.
        if (streamViewModel != null) {
            streamViewModel.playUserInView(frameLayout, 1, wcrUser);
        }
    }

    @Override
    public void setRtmpStreamId(String rtmpStreamId) {
        this.rtmpStreamId = rtmpStreamId;
    }

    @Override
    public void showStreamVideo(String id, int type, FrameLayout frameLayout, String[] rtmpUrls) {
        if (streamViewModel != null) {
            logDebug(tag, "startPlaying() ---> streamId = " + id);
            streamViewModel.playRtmpStream(frameLayout, 1, id, rtmpUrls);
        }
    }

    public void stopPlayingUser(WcrUser wcrUser) {
        if (streamViewModel != null) {
            streamViewModel.stopPlayingUser(wcrUser);
        }
    }

    @Override
    public void stopPlayingStream(String streamId) {
        if (streamViewModel != null) {
            streamViewModel.stopPlayingStream(streamId);
        }
    }

    /**
     * Applies the audio state. onUserAudioChanged calls it with the teacher's current audio flag.
     */
    public void setUserAudioOpen(WcrUser localUser, boolean audioOpen) {
        if (streamViewModel != null) {
            streamViewModel.setUserAudioOpen(localUser, audioOpen);
        }
    }

    /**
     * The view hears about the video change before the stream view model applies it. The teacher
     * video callback is the only caller here, which is why the view method is named for the
     * teacher.
     */
    public void setUserVideoOpen(WcrUser localUser, boolean videoOpen) {
        if (null != view) {
            view.onTeacherVideoChanged(videoOpen);
        }
        if (streamViewModel != null) {
            streamViewModel.setUserVideoOpen(localUser, videoOpen);
        }
    }

    @Override
    public int getHandUpKeepTime() {
        // The level config exists only after a successful cloud config result. Before that, or if
        // it failed, the keep time falls back to 60.
        if (null != roomLevelConfig) {
            return roomLevelConfig.getLianMaiHandupKeepTime();
        }
        return 60;
    }

    @Override
    public void initInteraction(InteractionWebView interactionWebView) {
        // Creating the controller only when it is null means repeated calls keep the first web
        // view and listener.
        if (null == redPacketManager) {
            redPacketManager = new RedPacketController();
            redPacketManager.init(activity, joinInfo, interactionWebView,
                    new RedPacketController.RedPacketListener() {
                        @Override
                        public void onRedPacketReport(String data, UserRedPacketInfo redPacketInfo) {
                            // A red-packet result reported by the web interaction is sent through
                            // sendRedPacketResult, which drops it once the room-kit view model is
                            // gone.
                            sendRedPacketResult(data, redPacketInfo);
                        }

                        @Override
                        public void onInteractionClosed() {
                            // Closing the interaction in the web view hides the interaction area
                            // in the activity.
                            activity.hideInteraction();
                        }
                    });
        }
    }

    /**
     * Asks the live API for the teacher's RTMP info for this lesson. stream control and sync
     * events call it each time the stream opens.
     */
    public void requestMsTeacherRtmp(WcrClassJoinInfo joinInfo) {
        LiveApi networkApi = HttpManager.getInstance().getNetworkApi(LiveConfig.BASE_URL, LiveApi.class);
        Map<String, String> parmas = new HashMap<>();
        // The lesson is identified by the class's real class id, sent under the key we_lesson_id.
        parmas.put("we_lesson_id", joinInfo.getClassInfo().getRealClassID());
        // Failed calls are retried by ApiErrorRetry, and the result is observed on the Android
        // main thread, so the view callback runs on the UI thread.
        networkApi.getMsTeacherRtmp(buildUserAgent(), parmas).retryWhen(new ApiErrorRetry()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new BaseSubscriber(activity) {
                    @Override
                    public void onSuccess(Object bean) {
                        // The response object is cast to MsTeacherRtmpBean before being passed on.
                        // The view receives it only while it is still attached.
                        handleTeacherRtmp((MsTeacherRtmpBean) bean);
                    }

                    public void handleTeacherRtmp(MsTeacherRtmpBean bean) {
                        logDebug(tag, "MSSream is " + bean);
                        if (null != view) {
                            view.onTeacherRtmp(bean);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Errors are only logged, so the view gets no callback when the request
                        // fails.
                        logDebug(tag, "MSSream " + " onError --" + e.getMessage());
                    }
                });
    }

    /**
     * Builds the user-agent header for the RTMP request: the platform name and Build.MODEL joined
     * by a slash, then a space and a fixed product token and version, also joined by a slash.
     */
    private String buildUserAgent() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Android")
                .append("/")
                .append(Build.MODEL)
                .append(" ")
                .append("zhiboyun")
                .append("/")
                .append("3.1.0.0");
        return buffer.toString();
    }

    /**
     * Stops whichever user teacherUser holds at the time. That may be the placeholder, a teacher,
     * an assistant or the screen-share user, depending on the last join.
     */
    private void removeTeacher() {
        if (teacherUser != null) {
            stopPlayingUser(teacherUser);
        }
    }

    /**
     * Reacts to stream events. Teacher play start and stop drive the teacher-playing state, and
     * stream ids are matched against rtmpStreamId to update full screen.
     */
    private StreamViewModel.StreamListenerAdapter streamListener =
            new StreamViewModel.StreamListenerAdapter() {
                @Override
                public void onUserPlaySuccess(final WcrUser wcrUser) {
                    // Only teacher streams change the teacher-playing flag. Other users'
                    // successful plays are ignored here.
                    if ("teacher".equals(wcrUser.getActorType()) && null != view) {
                        view.onTeacherPlayingChanged(true);
                        view.refreshTeacherState();
                    }
                }

                @Override
                public void onUserVideoChanged(WcrUser wcrUser, boolean mute) {
                    // The new state is read from wcrUser.isVideoOpen() and not from the mute
                    // argument, then applied through setUserVideoOpen, which also notifies the
                    // view.
                    if ("teacher".equals(wcrUser.getActorType())) {
                        logDebug(tag, "onPlayUserVideoStatusChanged teacher is " +
                                wcrUser.isVideoOpen());
                        setUserVideoOpen(wcrUser, wcrUser.isVideoOpen());
                        if (null != view) {
                            view.refreshTeacherState();
                        }
                    }
                }

                @Override
                public void onUserAudioChanged(WcrUser wcrUser, boolean mute) {
                    // Like the video case, the audio state comes from wcrUser.isAudioOpen(). No
                    // view refresh follows.
                    if ("teacher".equals(wcrUser.getActorType())) {
                        logDebug(tag, "onPlayUserAudioStatusChanged teacher is " +
                                wcrUser.isAudioOpen());
                        setUserAudioOpen(wcrUser, wcrUser.isAudioOpen());
                    }
                }

                @Override
                public void onUserPlayStop(WcrUser wcrUser) {
                    if ("teacher".equals(wcrUser.getActorType()) && null != view) {
                        view.onTeacherPlayingChanged(false);
                        view.refreshTeacherState();
                    }
                }

                @Override
                public void onStreamPlaySuccess(String uid) {
                    super.onStreamPlaySuccess(uid);
                    // With no RTMP id set, any successful stream play leaves full screen. With an
                    // id set, only the matching stream does. For example, with rtmpStreamId "abc",
                    // uid "abc" gives onFullScreenChanged(false) and uid "xyz" changes nothing.
                    if (TextUtils.isEmpty(rtmpStreamId)) {
                        if (null != view) {
                            view.onFullScreenChanged(false);
                        }
                    } else if (rtmpStreamId.equals(uid)) {
                        if (null != view) {
                            view.onFullScreenChanged(false);
                        }
                    }
                }

                @Override
                public void onStreamPlayStop(String streamId) {
                    super.onStreamPlayStop(streamId);
                    // Only logs when the stopped stream is the RTMP stream. The view is not
                    // notified.
                    if (!TextUtils.isEmpty(rtmpStreamId) && rtmpStreamId.equals(streamId)) {
                        logDebug(tag, "onRtmpPlayStop() ---> rtmpStreamId = " + rtmpStreamId);
                    }
                }

                @Override
                public void onStreamPlayError(final int error, String streamId) {
                    super.onStreamPlayError(error, streamId);
                    // With no RTMP id, any play error leaves full screen. For the matching RTMP
                    // stream the last streamOpen flag decides: if the stream was opened by control
                    // or sync, full screen is kept (true), otherwise it is left.
                    if (TextUtils.isEmpty(rtmpStreamId)) {
                        if (null != view) {
                            view.onFullScreenChanged(false);
                        }
                    } else if (rtmpStreamId.equals(streamId)) {
                        if (null != view) {
                            if (streamOpen) {
                                view.onFullScreenChanged(true);
                            } else {
                                view.onFullScreenChanged(false);
                            }
                        }
                    }
                }

                @Override
                public void onUserJoined(WcrUser wcrUser) {
                    if (wcrUser != null && null != view) {
                        // Stream type 6 marks a screen share. It turns sharing on, shows the user
                        // with value 0 and takes teacherUser's place, so removeTeacher stops the
                        // share later.
                        if (wcrUser.getStreamType() == 6) {
                            screenSharing = true;
                            view.onScreenShareChanged(true);
                            view.onUserVideoChanged(wcrUser, 0);
                            teacherUser = wcrUser;
                        } else if ("teacher".equals(wcrUser.getActorType())) {
                            if (screenSharing) {
                                screenSharing = false;
                                view.onScreenShareChanged(false);
                            }
                            teacherUser = wcrUser;
                            view.onUserVideoChanged(wcrUser, 1);
                        } else if ("assistant".equals(wcrUser.getActorType())) {
                            startPlayingUser(wcrUser);
                            teacherUser = wcrUser;
                        }
                    }
                }

                @Override
                public void onStreamCtrl(StreamctrlBean ctrlBean, boolean open) {
                    super.onStreamCtrl(ctrlBean, open);
                    // streamOpen is kept so that onStreamPlayError can restore the full-screen state.
                    // Each open event requests the teacher RTMP info again, and each close stops
                    // the RTMP playback.
                    streamOpen = open;
                    if (null != view) {
                        view.onFullScreenChanged(open);
                    }
                    if (open) {
                        requestMsTeacherRtmp(joinInfo);
                    } else {
                        if (null != view) {
                            view.stopRtmpPlayback();
                        }
                    }
                }

                // Handled the same way as onStreamCtrl. A sync event with open true also requests
                // the teacher RTMP info, and closed stops RTMP playback.
                @Override
                public void onStreamSync(StreamsyncBean syncBean, boolean open) {
                    super.onStreamSync(syncBean, open);
                    streamOpen = open;
                    if (null != view) {
                        view.onFullScreenChanged(open);
                    }
                    if (open) {
                        requestMsTeacherRtmp(joinInfo);
                    } else {
                        if (null != view) {
                            view.stopRtmpPlayback();
                        }
                    }
                }

                @Override
                public void onUserLeft(WcrUser wcrUser) {
                    // The user's stream is stopped only while the view is attached, because both
                    // role branches are inside the view null check.
                    super.onUserLeft(wcrUser);
                    if (null != view) {
                        String userRole = wcrUser.getActorType();
                        if ("teacher".equals(userRole)) {
                            stopPlayingUser(wcrUser);
                            view.onTeacherPlayingChanged(false);
                            view.refreshTeacherState();
                        } else if ("assistant".equals(userRole)) {
                            stopPlayingUser(wcrUser);
                        }
                    }
                }

            };

    /**
     * Forwards the publishing network quality to the view after the base callback.
     */
    private StreamPublishViewModel.EmptyViewModelCallback countdownListener =
            new StreamPublishViewModel.EmptyViewModelCallback() {

                @Override
                public void onPublishNetworkQuality(int quality) {
                    super.onPublishNetworkQuality(quality);
                    if (null != view) {
                        view.onPublishNetworkQuality(quality);
                    }
                }
            };

    /**
     * Handles online-user events. Teachers are tracked here, and assistants only have their stream
     * stopped when they leave.
     */
    private OnlineUserViewModel.OnlineUserListenerAdapter userListener = new OnlineUserViewModel.OnlineUserListenerAdapter() {

        @Override
        public void onUserJoined(WcrUser wcrUser) {
            super.onUserJoined(wcrUser);
            String role = wcrUser.getActorType();
            // A joining teacher's id and name are stored as an extra in the scribble service
            // before the view is told. This view call has no null check.
            if ("teacher".equals(role)) {
                ScribbleService.getInstance().putExtra(wcrUser.getUserId(), wcrUser.getUserName());
                view.onUserJoined(wcrUser);
            }

        }

        @Override
        public void onUserLeft(WcrUser wcrUser) {
            super.onUserLeft(wcrUser);
            String role = wcrUser.getActorType();
            if ("teacher".equals(role)) {
                //主播离开房间
                stopPlayingUser(wcrUser);
                if (null != view) {
                    view.onTeacherPlayingChanged(false);
                    view.refreshTeacherState();
                    // A teacher leaving ends screen sharing and speaking permission, and the view
                    // is then told that the user has left.
                    screenSharing = false;
                    allowSpeak = false;
                    view.onUserLeft(wcrUser);
                }
            } else if ("assistant".equals(role)) {
                stopPlayingUser(wcrUser);
            }
        }

        @Override
        public void onUserStatusChanged(WcrUser wcrUser, int status) {
            super.onUserStatusChanged(wcrUser, status);
            String role = wcrUser.getActorType();
            if ("teacher".equals(role)) {
                if (null != view) {
                    // The boolean is whether wcrUser.getStatus() equals 1. It is read from the
                    // user object, not from the status argument.
                    view.onTeacherStatusChanged(wcrUser.getStatus() == 1);
                }
            }
        }

    };

    private LiveRoomViewModel.EmptyLiveEventListener liveStateListener =
            new LiveRoomViewModel.EmptyLiveEventListener() {
                @Override
                public void onClassStatusChanged(int eventFlag, String message, long time) {
                    // Event flag 0 starts the class and 1 ends it. Other flags are
                    // ignored.
                    if (eventFlag == 0) {
                        if (view != null) {
                            view.onClassStarted(time);
                        }
                    } else if (eventFlag == 1) {
                        if (view != null) {
                            view.onClassEnded(time);
                        }
                    }
                }

                @Override
                public void onJoinStateChanged(int state) {
                    super.onJoinStateChanged(state);
                    // Join state 5 triggers a time-sync request through requestTimeSync.
                    if (state == 5) {
                        requestTimeSync();
                    }
                }

                @Override
                public void onStreamChanged(boolean allow, String message) {
                    // allowSpeak is stored for every event. The view hears only about messages
                    // containing the teacher id, and never before a successful config has set
                    // teacherId. For example, with teacherId "t1", a message containing "t1" is
                    // forwarded.
                    allowSpeak = allow;
                    if (teacherId != null && message.contains(teacherId)) {
                        if (null != view) {
                            view.onStreamStateChanged(allow, message);
                        }
                    }
                }
            };

    /**
     * Maps the room-kit events (sign-in, dice, timer, responder, online test, hand-up, red packet)
     * one to one onto view callbacks, each guarded by a view null check.
     */
    private RoomKitViewModel.RoomEventAdapter redPacketListener = new RoomKitViewModel.RoomEventAdapter() {
        @Override
        public void onSignInStart(int personCount) {
            super.onSignInStart(personCount);
            if (null != view) {
                view.onSignInStart(personCount);
            }
        }

        // Unlike the other sign-in events, this one does not call the base method before notifying
        // the view.
        @Override
        public void onSignInSuccess() {
            if (null != view) {
                view.onSignInSuccess();
            }
        }

        @Override
        public void onUnSignSuccess() {
            super.onUnSignSuccess();
            if (null != view) {
                view.onUnSignSuccess();
            }
        }

        @Override
        public void onSignOut() {
            super.onSignOut();
            if (null != view) {
                view.onSignInFinished();
            }
        }

        @Override
        public void onDice(String cmd, int number) {
            if (null != view) {
                view.onDiceCommand(cmd, number);
            }
        }

        @Override
        public void onTimer(String cmd, String cause, String state, int seconds) {
            if (null != view) {
                view.onTimerCommand(cmd, cause, state, seconds);
            }
        }

        @Override
        public void onResponder(String cmd, String winUserId, String winUserName) {
            if (null != view) {
                view.onResponderCommand(cmd, winUserId, winUserName);
            }
        }

        @Override
        public void onSmallClassOnlineTest(int questionId, String cmd, String url, String args) {
            if (null != view) {
                view.onOnlineTestCommand(questionId, cmd, url, args);
            }
        }

        // Hand-up changes for any user id are forwarded. The presenter does not filter them to the
        // local user.
        @Override
        public void onHandUp(String userId, boolean isHandUp) {
            if (null != view) {
                view.onHandUpChanged(userId, isHandUp);
            }
        }

        @Override
        public void onRedPacket(String data, final RedPacketCmd.CommandBean commandBean) {
            super.onRedPacket(data, commandBean);
            // Only the startRP and closeRP commands act. Other command strings fall through to
            // default and are ignored.
            String cmd = commandBean.getCmd();
            switch (cmd) {
                case "startRP":
                    // Work is posted with runOnUiThread because it shows views and drives the
                    // interaction web view. runOnUiThread runs it immediately when already on the
                    // UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The activity shows the interaction before the controller starts, and
                            // the controller is the one created in initInteraction.
                            activity.showInteraction();
                            redPacketManager.startInteraction(commandBean, data);
                        }
                    });
                    break;
                case "closeRP":
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Ends the interaction in the controller. Unlike the start case, the
                            // activity is not asked to change what it shows here. The controller's
                            // close callback hides it through onInteractionClosed.
                            redPacketManager.endInteraction(commandBean, data);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both overrides only call the base methods. The hand-up result is logged as well.
     */
    private StreamTalkViewModel.StreamTalkListenerAdapter handupListener = new StreamTalkViewModel.StreamTalkListenerAdapter() {
        @Override
        public void onFloatViewChanged(int leftMargin, int leftTopY, int bottomY, int templateWidth,
                                       int mediumWidthForBigViewLarge, int maxWidth) {
            super.onFloatViewChanged(leftMargin, leftTopY, bottomY, templateWidth, mediumWidthForBigViewLarge,
                    maxWidth);
        }

        @Override
        public void onHandUpResult(boolean isHandUpSuccess) {
            super.onHandUpResult(isHandUpSuccess);
            logDebug(tag, "onHandupResult is" + isHandUpSuccess);
        }
    };

    /**
     * Debug messages go through the live-room logger at info level with the given tag.
     */
    private void logDebug(String tag, String message) {
        LiveRoomManager.getLogger().infoWithTag(tag, message);
    }

    /**
     * Error messages use the same live-room logger as logDebug.
     */
    private void logError(String tag, String message) {
        LiveRoomManager.getLogger().errorWithTag(tag, message);
    }

    /**
     * The red-packet data and info come from the interaction controller's report callback.
     */
    private void sendRedPacketResult(String data, UserRedPacketInfo info) {
        // The result is sent only while the room-kit view model is bound. After release the
        // call does nothing.
        if (redPacketViewModel != null) {
            logRedPacket("send Red packet result to server" + data);
            // The send result comes back through the static onRedPacketResult method reference,
            // which holds no reference to this presenter.
            redPacketViewModel.sendRedPacket(data, info, GroupClassRoomPresenter :: onRedPacketResult);
        }
    }

    private static void onRedPacketResult(MessageResult result) {
        int code = result.getCode();
        //抢红包结果返回
    }

    /**
     * Uses the default logger instead of the live-room logger, and prefixes each message so
     * red-packet sends stand apart in the log.
     */
    private void logRedPacket(String message) {
        Logger.getDefault().infoFormat("sendRedPacketData=>" + message);
    }
}
