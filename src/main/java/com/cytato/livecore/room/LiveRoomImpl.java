/*
 * Runs one live classroom session for a student client. The constructor creates view models around
 * a shared RoomSessionInfo. addListener, also reached through showLoading, reports the join and
 * checks permissions and devices, then asks RoomApi for a message-channel host.
 * onMessageChannelHost joins the media SDK through MediaManager and joins the message channel side
 * by side, and checkJoinComplete calls joinCallback only once both streamReady and channelJoined
 * are true. Leaving works the same way: removeListener stops the room and destroys the stream
 * controller, and checkLeaveComplete reports once both leave flags are set. release then clears
 * the remaining state through destroySession.
 */
package com.cytato.livecore.room;

import static com.cytato.commonutils.Preconditions.requireNonNull;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.cytato.commonutils.BackgroundExecutor;
import com.cytato.commonutils.device.DeviceTester;
import com.cytato.commonutils.storage.StorageUtils;
import com.cytato.commonutils.json.JsonParser;
import com.cytato.commonutils.json.JsonSerializer;
import com.cytato.commonutils.network.ApiException;
import com.cytato.commonutils.network.BaseSubscriber;
import com.cytato.commonutils.network.RxUtils;
import com.cytato.livecore.LiveRoomManager;
import com.cytato.livecore.RoomSessionInfo;
import com.cytato.livecore.listener.LiveEventListener;
import com.cytato.livecore.report.MediaStats;
import com.cytato.livecore.report.ReportManager;
import com.cytato.livecore.report.RoomApi;
import com.cytato.livecore.media.MediaManager;
import com.cytato.livecore.model.ClassStatus;
import com.cytato.livecore.model.JoinAck;
import com.cytato.livecore.model.LeaveMsg;
import com.cytato.livecore.model.RoomLevelConfigInfo;
import com.cytato.livecore.model.StreamJoin;
import com.cytato.livecore.model.UploadLogFileInfo;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.livecore.model.notify.CompleteResult;
import com.cytato.livecore.receiver.WifiStateReceiver;
import com.cytato.livecore.service.UploadLogService;
import com.cytato.livecore.viewmodel.BaseViewModel2;
import com.cytato.livecore.viewmodel.ChatViewModel;
import com.cytato.livecore.viewmodel.DeviceViewModel;
import com.cytato.livecore.viewmodel.DocumentViewModel;
import com.cytato.livecore.viewmodel.LiveRoomViewModel;
import com.cytato.livecore.viewmodel.OnlineUserViewModel;
import com.cytato.livecore.viewmodel.RoomKitViewModel;
import com.cytato.livecore.viewmodel.ScribbleViewModel;
import com.cytato.livecore.viewmodel.StreamPublishViewModel;
import com.cytato.livecore.viewmodel.StreamTalkViewModel;
import com.cytato.livecore.viewmodel.StreamViewModel;
import com.cytato.logger.core.Logger;
import com.cytato.logger.service.UploadLoggerService;
import com.cytato.msgchannel.ChannelLog;
import com.cytato.msgchannel.MessageChannel;
import com.cytato.msgchannel.model.MessageResult;
import com.cytato.msgchannel.model.StreamMessage;
import com.cytato.msgchannel.model.UserInfo;
import com.cytato.msgchannel.report.ChannelReporter;
import com.cytato.core.server.ServerConfig;
import com.cytato.rtc.event.RtcEngine2;
import com.cytato.rtc.manager.RtcManager;
import com.cytato.scribble.service.ScribbleService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All join and leave progress is kept in instance fields that the public lifecycle methods and the
 * anonymous network, media and channel callbacks share. The boolean pairs below are the only link
 * between those two sides.
 */
public class LiveRoomImpl implements RoomView {

    /**
     * Application context taken from the builder's fragment or context. It is used for every
     * report call, for service starts and for receiver registration.
     */
    private Application app;
    /**
     * Built from the builder's fragment or FragmentActivity. It is queried for storage, camera and
     * audio grants in addListener and checkDevices, and is handed to the publish view model as its
     * permission checker.
     */
    private com.tbruyelle.rxpermissions2.RxPermissions permissions;

    /**
     * Holds the room-entry request subscription so that destroySession can dispose it if the
     * request is still running.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Created only when mediaEnabled is still true after the lightMode override. Otherwise it
     * stays null, together with rosterViewModel and streamController.
     */
    private StreamPublishViewModel mediaViewModel;
    private StreamViewModel rosterViewModel;
    /**
     * Joins, switches, stops and destroys the RTC SDK. Whether it exists decides if
     * checkJoinComplete and checkLeaveComplete wait for a media side at all.
     */
    private MediaManager streamController;
    /**
     * Created only when documentEnabled survives initViewModels.
     */
    private DocumentViewModel documentViewModel;

    private OnlineUserViewModel chatViewModel;
    private ScribbleViewModel scribbleViewModel;
    private ChatViewModel whiteboardViewModel;

    private DeviceViewModel deviceViewModel;
    private LiveRoomViewModel classStatusViewModel;

    private StreamTalkViewModel mediaStateViewModel;
    private RoomKitViewModel networkViewModel;

    /**
     * Created once, in the first joinMessageChannel call, from the host that the entry request
     * returns. Later calls reuse it.
     */
    private MessageChannel channel;

    /**
     * Set by the first successful channel join and unregistered in destroySession.
     */
    private WifiStateReceiver wifiReceiver;

    /**
     * Shared with nearly every view model and with the stream-id helpers. destroySession sets it
     * to null, which is why later asynchronous callbacks check it before use.
     */
    private RoomSessionInfo session;
    /* === config === */
    private boolean is51Plan;
    private WcrClassJoinInfo joinInfo;
    /**
     * These flags start true, but the constructor overwrites each one from the builder. If
     * lightMode is true, initViewModels then forces media, document, scribble and whiteboard off.
     */
    private boolean mediaEnabled = true;
    private boolean documentEnabled = true;
    private boolean scribbleEnabled = true;
    private boolean lightMode;
    private boolean whiteboardEnabled;
    /* === callback === */
    private LiveEventListener joinCallback;
    /**
     * Receives the channel's leave result from onLeaveRoomResult. hideLoading sets it to null
     * because it calls stopRoom without a listener.
     */
    private LiveEventListener stopCallback;
    /**
     * Set by removeListener and cleared after one onComplete in checkLeaveComplete, so each value
     * set here is notified at most once.
     */
    private LiveEventListener leaveCallback;
    /**
     * Created lazily by setCallback. Every notification loop in this class skips while it is still
     * null.
     */
    private List<RoomCallback> listeners;
    /* === controlling === */
    private Handler handler;
    /**
     * The last 'join' command parsed from the channel. pendingJoinTask uses it to send the ack
     * again.
     */
    private StreamJoin lastJoin;
    /**
     * streamReady and channelJoined are the two halves that checkJoinComplete waits for. Each side
     * sets its own flag and then calls checkJoinComplete, so whichever side finishes second
     * triggers completion.
     */
    private boolean streamReady;
    private boolean channelJoined;
    /**
     * leaveChannelDone and leaveStreamDone play the same role for leaving. checkLeaveComplete
     * resets them.
     */
    private boolean leaveChannelDone;
    private boolean leaveStreamDone;
    private int reconnectCount;
    /**
     * Set by a 'forceexit' command. It stops stopRoom from sending onErrorCode(0) to listeners,
     * and destroySession clears it.
     */
    private boolean forceExited;

    /**
     * Either the fragment or the context supplies app and permissions. If both are set, the
     * context branch runs second and overwrites them.
     */
    public LiveRoomImpl(RoomViewBuilder builder) {
        try {
            if (builder.fragment != null) {
                Context context = requireNonNull(builder.fragment.getContext());
                app = (Application) context.getApplicationContext();
                permissions = new com.tbruyelle.rxpermissions2.RxPermissions(builder.fragment);
            }
            if (builder.context != null) {
                app = (Application) builder.context.getApplicationContext();
                if (builder.context instanceof FragmentActivity) {
                    FragmentActivity activity = (FragmentActivity) builder.context;
                    permissions = new com.tbruyelle.rxpermissions2.RxPermissions(activity);
                } else {
                    // A plain Context is rejected because RxPermissions needs a fragment or a
                    // FragmentActivity.
                    throw new IllegalArgumentException("context must be FragmentActivity or subclass");
                }
            }
            requireNonNull(builder.joinInfo);
            // The builder fields map as follows: keepAlive to is51Plan, showBack to mediaEnabled,
            // showMenu to documentEnabled, showLoading to whiteboardEnabled, showTools to
            // scribbleEnabled, and showTitle to lightMode.
            this.is51Plan = builder.keepAlive;
            this.mediaEnabled = builder.showBack;
            this.documentEnabled = builder.showMenu;
            this.whiteboardEnabled = builder.showLoading;
            this.scribbleEnabled = builder.showTools;
            this.lightMode = builder.showTitle;
            this.joinInfo = builder.joinInfo;
            // initViewModels reads the flags assigned just above, so it has to run after them.
            initViewModels();
        } catch (Exception exception) {
            logError("WcrLiveRoom 发生异常");
        }
    }

    private void initViewModels() {
        // The session is created first because every view model below is wired to it. The five
        // view models before the lightMode check are created in every case.
        this.session = new RoomSessionInfo();
        session.setJoinInfo(joinInfo);
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        this.chatViewModel = new OnlineUserViewModel();
        this.deviceViewModel = new DeviceViewModel();
        classStatusViewModel = new LiveRoomViewModel();
        classStatusViewModel.setRoomSession(session);
        classStatusViewModel.setApplication(app);
        mediaStateViewModel = new StreamTalkViewModel();
        mediaStateViewModel.setLiveCore(session);
        networkViewModel = new RoomKitViewModel();
        networkViewModel.setApplication(app);
        networkViewModel.setJoinInfoProvider(session);

        // lightMode overrides whatever the builder asked for. For example, showBack true together
        // with showTitle true still produces no media view models and no stream controller.
        if (lightMode) {
            mediaEnabled = false;
            documentEnabled = false;
            scribbleEnabled = false;
            whiteboardEnabled = false;
        }
        if (mediaEnabled) {
            mediaViewModel = new StreamPublishViewModel();
            mediaViewModel.setApplication(app);
            mediaViewModel.setSessionInfo(session);
            mediaViewModel.setPermissionChecker(permissions);
            // Class types 1, 2, 5 and 6, as accepted by isSmallClass, publish without broadcast.
            // Every other type turns broadcast on.
            if (isSmallClass(session)) {
                mediaViewModel.setUseBroadcast(false);
            } else {
                mediaViewModel.setUseBroadcast(true);
            }
            rosterViewModel = new StreamViewModel();
            rosterViewModel.setLiveConfig(session);
            rosterViewModel.setApplication(app);
            streamController = new MediaManager();
            streamController.setApplication(app);
            streamController.setRoomConfigProvider(session);
        }
        if (documentEnabled) {
            this.documentViewModel = new DocumentViewModel();

            this.documentViewModel.setLiveRoom(session);
        }
        if (whiteboardEnabled) {
            this.whiteboardViewModel = new ChatViewModel();
            this.whiteboardViewModel.setLiveRoom(session);
        }
        if (scribbleEnabled) {
            // The scribble logger is set up with the application before the view model is created.
            ScribbleService.initLogger(app);
            this.scribbleViewModel = new ScribbleViewModel();
            this.scribbleViewModel.setRoom(session);
            this.scribbleViewModel.setApplication(app);
        }
    }

    @Override
    public void showLoading() {
        this.addListener(null);
    }

    @Override
    public void hideLoading() {
        this.stopRoom(null);
    }

    /**
     * Starts the join. It reports the join, passes joinInfo to every RoomCallback, logs missing
     * permissions without requesting them, and reports device tests. It then requests the channel
     * host asynchronously. The outcome reaches joinCallback later, either from checkJoinComplete
     * or from the entry request's onError.
     */
    @Override
    public void addListener(LiveEventListener listener) {
        try {
            if (joinInfo != null) {
                logInfo("begin join room with -> %s", joinInfo.toString());
            }

            // The reports run before any null check, so they receive joinInfo even when it is
            // null.
            ReportManager.getInstance().setJoinInfo(joinInfo);
            ReportManager.getInstance().reportJoin(app);

            if (listener != null) {
                this.joinCallback = listener;
            }
            if (listeners != null) {
                for (RoomCallback callback : listeners) {
                    callback.onJoinInfo(joinInfo);
                }
            }
            // These permission checks only log. The join continues even if every permission is
            // denied.
            if (!permissions.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
                logInfo("没有存储权限");
            }
            if (!permissions.isGranted("android.permission.CAMERA")) {
                logInfo("没有摄像头权限");
            }
            if (!permissions.isGranted("android.permission.RECORD_AUDIO")) {
                logInfo("没有录音权限");
            }
            checkDevices();

            // Any exception thrown up to here is caught and logged, and in that case joinCallback
            // receives no result.
            connectRoomService(app, joinInfo);
        } catch (Exception exception) {
            logError("WcrLiveRoom is error");
        }
    }

    /**
     * Stops media, leaves the channel and pauses whiteboard and scribble, but keeps every view
     * model for release. The channel's onLeaveRoomResult later delivers stopCallback and marks
     * leaveChannelDone.
     */
    public void stopRoom(LiveEventListener listener) {
        List<RoomCallback> callbacks = listeners;
        // After a forced exit, listeners have already received onErrorCode(1), so code 0 is not
        // sent again.
        if (callbacks != null && !forceExited) {
            for (RoomCallback callback : callbacks) {
                callback.onErrorCode(0);
            }
        }
        this.stopCallback = listener;
        if (mediaEnabled) {
            // The stop-publish report is sent only when getCurrentSdk is non-empty, because
            // buildStreamId needs the SDK name to choose the stream id format.
            if (mediaViewModel.isPublishing()) {
                mediaViewModel.stopPublish();
                String currentSdk = streamController.getCurrentSdk();
                if (!TextUtils.isEmpty(currentSdk)) {
                    ReportManager.getInstance().reportStopPublish(app, buildStreamId(session, currentSdk), currentSdk);
                }
            }
            if (streamController != null) {
                streamController.stopSdk();
            }
        }
        if (channel != null) {
            // The leave message goes out before leaveRoom so that it is still sent on the joined
            // channel.
            sendLeaveMessage();
            channel.leaveRoom();
        }
        if (whiteboardViewModel != null) {
            whiteboardViewModel.pauseChannel();
        }
        if (scribbleViewModel != null) {
            scribbleViewModel.stopScribble();
        }
        ReportManager.getInstance().reportLeave(app);
    }

    @Override
    public void removeListener(LiveEventListener listener) {
        this.leaveCallback = listener;
        this.hideLoading();
        if (streamController != null) {
            streamController.destroy(() -> onStreamLeft());
        }
    }

    private void onStreamLeft() {
        // Marks the stream half of the leave. Completion still waits for leaveChannelDone.
        leaveStreamDone = true;
        checkLeaveComplete(true);
    }

    @Override
    public void release() {
        ChannelLog.release();

        if (whiteboardViewModel != null) {
            whiteboardViewModel.destroyChannel();
        }
        RtcManager.instance.clearListeners();
        if (streamController != null) {
            streamController.release();
        }
        if (handler != null) {
            // pendingJoinTask is removed before the handler reference is dropped, so it cannot run
            // sendJoinAck against state that has been torn down.
            if (pendingJoinTask != null) {
                handler.removeCallbacks(pendingJoinTask);
                pendingJoinTask = null;
            }
            handler = null;
        }
        this.destroySession();
    }

    @Override
    public void setCallback(RoomCallback callback) {
        // Null callbacks are ignored. Duplicates are not: a callback registered twice is notified
        // twice.
        if (callback != null) {
            if (listeners == null) {
                listeners = new ArrayList<>();
            }
            listeners.add(callback);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends BaseViewModel2> T getViewModel(Class<T> clazz) {
        // Matches the requested class by identity against each field's class. A subclass of a
        // listed class, or any unlisted class, gets null. Any exception thrown during the lookup
        // is logged and null is returned.
        try {
            if (clazz == DocumentViewModel.class) {
                return (T) requireNonNull(documentViewModel);
            } else if (clazz == StreamPublishViewModel.class) {
                return (T) requireNonNull(mediaViewModel);
            } else if (clazz == StreamViewModel.class) {
                return (T) requireNonNull(rosterViewModel);
            } else if (clazz == DeviceViewModel.class) {
                return (T) requireNonNull(deviceViewModel);
            } else if (clazz == OnlineUserViewModel.class) {
                return (T) requireNonNull(chatViewModel);
            } else if (clazz == LiveRoomViewModel.class) {
                return (T) requireNonNull(classStatusViewModel);
            } else if (clazz == ChatViewModel.class) {
                return (T) requireNonNull(whiteboardViewModel);
            } else if (clazz == ScribbleViewModel.class) {
                return (T) requireNonNull(scribbleViewModel);
            } else if (clazz == StreamTalkViewModel.class) {
                return (T) requireNonNull(mediaStateViewModel);
            } else if (clazz == RoomKitViewModel.class) {
                return (T) requireNonNull(networkViewModel);
            } else {
                return null;
            }
        } catch (Exception exception) {
            logError("getViewModel 发生异常");
        }
        return null;
    }

    @Override
    public RoomSessionInfo getRoom() {
        return requireNonNull(session);
    }

    /**
     * Used for 'forceexit'. Unlike stopRoom, it does not call stopPublish, send a leave message or
     * call leaveRoom. It only disconnects the channel and keeps scribble running, while still
     * sending the same stop-publish and leave reports.
     */
    private void releaseChannelResources() {
        if (mediaEnabled) {
            if (mediaViewModel.isPublishing()) {
                String currentSdk = streamController.getCurrentSdk();
                if (!TextUtils.isEmpty(currentSdk)) {
                    ReportManager.getInstance().reportStopPublish(app, buildStreamId(session, currentSdk), currentSdk);
                }
            }
            if (streamController != null) {
                streamController.stopSdk();
            }
        }
        if (channel != null) {
            channel.disconnect();
        }
        if (whiteboardViewModel != null) {
            whiteboardViewModel.pauseChannel();
        }
        ReportManager.getInstance().reportLeave(app);
    }

    private void sendLeaveMessage() {
        // Builds a version-1 leave message from joinInfo. Small classes send it directly to the
        // teacher ID, and every other class broadcasts it. Both results are only logged.
        LeaveMsg msg = new LeaveMsg();
        msg.setActorId(joinInfo.getUser().getUserId());
        msg.setAppId(joinInfo.getClassInfo().getInstitutionID());
        msg.setRoomId(joinInfo.getClassInfo().getClassUUID());
        msg.setVersion(1);
        if (isSmallClass(session)) {
            String createBy = joinInfo.getClassInfo().getTeacherID();
            channel.sendStreamToTarget(JsonSerializer.toJson(msg), createBy, this::onDirectLeaveResult);
        } else {
            channel.sendStreamBroadcast(JsonSerializer.toJson(msg), (StreamMessage.Callback) this::onBroadcastLeaveResult);
        }
    }

    /**
     * 通过指定createBy传输
     */
    private void onDirectLeaveResult(MessageResult result) {
        // The result of the direct send to the teacher is only logged and is not retried.
        logInfo("broadcast leave with result -> %s", result);
    }

    private void onBroadcastLeaveResult(MessageResult result) {
        logInfo("broadcast leave with result -> %s", result);
    }

    private void destroySession() {
        // Disposing first stops a pending entry request from calling back into state that is about
        // to be dropped.
        if (disposables != null) {
            disposables.dispose();
        }
        // Upload services start only when the server-provided upload-log info has sign 1. This has
        // to happen before session is set to null, because both start methods read it.
        if (session.getUploadLogFile() != null && session.getUploadLogFile().getSign() == 1) {
            startUploadLogService();
            // Non-small classes also start the logger upload service that reads the tm directory.
            if (!isSmallClass(session)) {
                startUploadLoggerService();
            }
        }

        Logger.removeDefault();
        session = null;
        permissions = null;
        mediaViewModel = null;
        rosterViewModel = null;
        streamController = null;
        deviceViewModel = null;
        chatViewModel = null;
        scribbleViewModel = null;
        whiteboardViewModel = null;
        mediaStateViewModel = null;
        networkViewModel = null;
        // classStatusViewModel is disposed through disposeAll before it is dropped. The other view
        // models are only set to null.
        classStatusViewModel.disposeAll();
        classStatusViewModel = null;

        // Clears forceExited and both join flags. leaveStreamDone and leaveChannelDone are reset
        // only in checkLeaveComplete.
        forceExited = false;
        channelJoined = false;
        streamReady = false;
        ChannelReporter.release();

        // Unregisters the receiver only if it was registered, which happens after a successful
        // channel join.
        if (app != null && wifiReceiver != null) {
            app.unregisterReceiver(wifiReceiver);
        }
    }

    private void startUploadLogService() {
        // Does nothing if the session has no join info. Otherwise it passes the teacher, real
        // class, institution and user IDs as extras.
        if (session.getJoinInfo() == null) return;
        WcrClassJoinInfo classJoinInfo = session.getJoinInfo();
        Intent intent = new Intent(app, UploadLogService.class);
        intent.putExtra("teacher_id", classJoinInfo.getClassInfo().getTeacherID());
        intent.putExtra("classid", classJoinInfo.getClassInfo().getRealClassID());
        intent.putExtra("inst_id", classJoinInfo.getClassInfo().getInstitutionID());
        intent.putExtra("user_id", classJoinInfo.getUser().getUserId());
        // From API 26 (O) on, a service started outside the foreground has to go through
        // startForegroundService. Older versions use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            app.startForegroundService(intent);
        } else {
            app.startService(intent);
        }
    }

    private void startUploadLoggerService() {
        if (session.getJoinInfo() == null) return;
        WcrClassJoinInfo classJoinInfo = session.getJoinInfo();
        String rootPath = StorageUtils.getStoragePath(app);
        // The log directory is the storage root plus two fixed folders. For example, root R gives
        // R/tv_futurecloud/tm on a system where '/' is the separator.
        String logPath = rootPath + File.separatorChar + "tv_futurecloud" + File.separatorChar + "tm";
        Intent intent = new Intent(app, UploadLoggerService.class);
        intent.putExtra("user_id", classJoinInfo.getUser().getUserId());
        intent.putExtra("classid", classJoinInfo.getClassInfo().getRealClassID());
        intent.putExtra("inst_id", classJoinInfo.getClassInfo().getInstitutionID());
        intent.putExtra("tm_path", logPath);
        // The OSS upload URL comes from the static server configuration at the moment the service
        // starts.
        intent.putExtra("oss_url", ServerConfig.OssConfig.ossUrl);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            app.startForegroundService(intent);
        } else {
            app.startService(intent);
        }
    }

    private void connectRoomService(final Context context, WcrClassJoinInfo joinInfo) {
        // The same string '1' is sent at init and as the failure result. The success result '0' is
        // reported in onMessageChannelHost.
        ReportManager.getInstance().reportYunkongInit(context, "1");
        // On success the string emitted is the message-channel host, and onMessageChannelHost
        // continues the join with it. The session is passed in alongside joinInfo.
        io.reactivex.disposables.Disposable disposable = RoomApi.getInstance()
                .enterRoom(joinInfo, session)
                .subscribeWith(new BaseSubscriber<String>(context) {
                    @Override
                    public void onSuccess(String host) {
                        handleHost(host);
                    }

                    public void handleHost(final String host) {
                        onMessageChannelHost(host);
                    }

                    @Override
                    public void onError(ApiException apiException) {
                        super.onError(apiException);
                        ReportManager.getInstance().reportYunkongInitRet(context, "1");
                        // On failure, joinCallback receives code 1 from a task run on
                        // BackgroundExecutor's executor, not from this callback directly.
                        postToWorker(this::notifyJoinFailed);
                    }

                    private void notifyJoinFailed() {
                        if (joinCallback != null) {
                            CompleteResult result = new CompleteResult();
                            result.setCode(1);
                            joinCallback.onComplete(result);
                        }
                    }
                });
        // Tracked so that destroySession can dispose the request if it is still running.
        disposables.add(disposable);
    }

    private void onMessageChannelHost(final String host) {
        // Runs after the entry request succeeds and reads the room level config held in session.
        // It starts the media SDK join, if a stream controller exists, and the channel join side
        // by side. Each side sets its own flag and calls checkJoinComplete.
        final RoomLevelConfigInfo levelConfig = session.getRoomLevelConfig();
        // When a non-empty inner institution ID is present, it is copied into joinInfo's class
        // info so that messages built from joinInfo carry it.
        if (!TextUtils.isEmpty(levelConfig.getInnerInstId())) {
            joinInfo.getClassInfo().setInnerInstId(levelConfig.getInnerInstId());
        }

        ReportManager.getInstance().reportYunkongInitRet(app, "0");
        logInfo("get message channel host -> %s", host);
        session.setClientParam(host);
        if (streamController != null) {
            // Small classes use getLianMaiStreamService instead of getStreamService to choose the
            // SDK.
            String streamType = levelConfig.getStreamService();
            if (isSmallClass(session)) {
                streamType = levelConfig.getLianMaiStreamService();
            }
            final String finalStreamService = streamType;
            streamController.joinChannel(streamType, new MediaManager.EmptyMediaListener() {
                @Override
                public void onSdkReady(RtcEngine2 engine, boolean isNew) {
                    // If isNew is false, it logs an error but still sets streamReady, so the join
                    // can complete. joinCallback gets code 1 only if the channel had already
                    // joined. If the channel joins later, its callback reports code 0.
                    if (isNew) {
                        applyStreamConfig(engine);
                        MediaStats.getInstance().trackStream(buildStreamId(session, engine.getSdkVersion()));
                    } else {
                        logError("音视频获取失败 %s", finalStreamService);
                        streamReady = true;
                        checkJoinComplete(false);
                    }
                }

                @Override
                public void onSdkJoined(RtcEngine2 engine, boolean isOk) {
                    // When isOk is false nothing is set here, and join completion waits for
                    // streamReady to be set on another path.
                    if (isOk) {
                        // A mirror mode of 1 turns mirroring on. Any other value turns it off.
                        engine.enableMirror(levelConfig.getVideomirrormode() == 1);
                        streamReady = true;
                        checkJoinComplete(true);
                    }
                }
            });
        }

        // The channel join is requested whether or not a stream controller exists. Whiteboard and
        // scribble start right after it, using view models that exist only when their flags are
        // true.
        joinMessageChannel(host, joinInfo);
        if (whiteboardEnabled) {
            whiteboardViewModel.joinChatRoom();
        }
        if (scribbleEnabled) {
            scribbleViewModel.startScribble(app);
        }
        // Light-level rooms also report the user as online.
        if (levelConfig.isLightLevel()) {
            RoomApi.getInstance().reportUserOnline(joinInfo);
        }

        // Upload-log info arrives asynchronously and is stored only if the session still exists,
        // because destroySession may already have set it to null. destroySession reads this value
        // to decide on log uploads.
        RoomApi.getInstance().getUploadLogInfo(joinInfo)
                .compose(RxUtils.io_main())
                .subscribe(new BaseSubscriber<UploadLogFileInfo>(app) {
                    @Override
                    public void onSuccess(UploadLogFileInfo dataBean) {
                        applyUploadLogFile(dataBean);
                    }

                    public void applyUploadLogFile(UploadLogFileInfo dataBean) {
                        if (session != null) {
                            session.setUploadLogFile(dataBean);
                        }
                    }
                });
        // Checks for replay after the joins have been requested, without waiting for them to
        // finish.
        classStatusViewModel.checkReplay();
    }

    private void applyStreamConfig(RtcEngine2 engine) {
        // Class types 7 and 9 get video profile 1 and type 0 gets profile 0. Every other type
        // keeps whatever profile the engine already had.
        if (joinInfo.getClassInfo().getClasstype() == 7) {
            engine.setVideoProfile(1);
        } else if (joinInfo.getClassInfo().getClasstype() == 0) {
            engine.setVideoProfile(0);
        } else if (joinInfo.getClassInfo().getClasstype() == 9) {
            engine.setVideoProfile(1);
        }
        // The engine is wired into the media view models only when all three exist. The video
        // profile above is applied either way.
        if (mediaViewModel == null || rosterViewModel == null || mediaStateViewModel == null) {
            return;
        }
        mediaViewModel.setStreamEngine(engine);
        rosterViewModel.bindSdk(engine);
        // mediaStateViewModel receives the engine's SDK version string through setRoomId.
        mediaStateViewModel.setRoomId(engine.getSdkVersion());
    }

    private void joinMessageChannel(String host, WcrClassJoinInfo classJoinInfo) {
        // Creates the channel and registers its callbacks only on the first call. Later calls skip
        // this and join again on the same channel.
        if (channel == null) {
            channel = ChannelLog.create(host);
            // 消息频道事件回调
            channel.addCallback(channelListener);
            // 消息频道单个命令消息回调
            channel.addEventListener("channel_notify", new MessageChannel.EventListener() {
                @Override
                public void onEvent(String command) {
                    JSONObject jsonObject;
                    try {
                        // Malformed JSON is logged and the command is dropped.
                        jsonObject = new JSONObject(command);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LiveRoomManager.getLogger().error(Logger.getStackTraceString(e));
                        LiveRoomManager.getLogger().errorFormat("parse command error: %s", command);
                        return;
                    }
                    String api = jsonObject.optString("api");
                    switch (api) {
                        case "join":
                            handleJoinMessage(command);
                            break;
                        case "forceexit":
                            // 强制退出：停止音视频发送，清理频道服务
                            if (streamController != null) {
                                // The SDK is stopped before listeners hear onErrorCode(1), and
                                // releaseChannelResources then disconnects the channel.
                                streamController.stopSdk();
                            }
                            // Set before releaseChannelResources so that a later stopRoom skips
                            // onErrorCode(0).
                            forceExited = true;
                            if (listeners != null) {
                                for (RoomCallback callback : listeners) {
                                    callback.onErrorCode(1);
                                }
                            }
                            releaseChannelResources();
                            break;
                    }
                }
            });
        }
        logInfo("message channel begin join");
        // bindChannelListeners binds the media view models only when media is enabled. The
        // document, scribble and other non-media view models are bound whatever the media flag.
        bindChannelListeners();
        // The join result arrives at channelListener.onJoinRoomResult, which sets channelJoined.
        channel.joinRoom(buildUserInfo(classJoinInfo));
    }

    /**
     * Handles another participant's join. Non-small classes reply with a joinAck to the sender,
     * and types 7 and 9 ask classStatusViewModel to give an award to the actor. If the announced
     * stream service differs from the current SDK, ignoring case, a switch is attempted. A message
     * without a stream service stops after the ack and the award.
     */
    private void handleJoinMessage(String command) {
        lastJoin = JsonParser.getInstance().fromJson(command, StreamJoin.class);
        if (!isSmallClass(session)) {
            sendJoinAck(lastJoin);
        }
        if (isSpecialClass(session)) {
            if (classStatusViewModel != null) {
                classStatusViewModel.giveAward(lastJoin.getActorId());
            }
        }
        if (isGroupClass(session)) {
            if (classStatusViewModel != null) {
                classStatusViewModel.giveAward(lastJoin.getActorId());
            }
        }

        if (TextUtils.isEmpty(lastJoin.getStreamService())) {
            logError("receive join msg without stream type");
            return;
        }
        logInfo("user join actorId:%s,streamType:%s,canTalk:%s",
                lastJoin.getActorId(),
                lastJoin.getStreamService(),
                lastJoin.getCanTalk());
        if (streamController != null) {
            // The comparison ignores case. For example, a current 'agora' against an announced
            // 'AGORA' counts as equal and no switch happens.
            if (!streamController.getCurrentSdk().equalsIgnoreCase(lastJoin.getStreamService())) {
                switchStreamService();
            }
        }
    }

    /**
     * Sends the ack to the sender's actor ID and fills it with this user's identity, with
     * actorType 'student'.
     */
    private void sendJoinAck(StreamJoin lastJoin) {
        JoinAck ack = new JoinAck();
        ack.setApi("joinAck");
        ack.setActorId(joinInfo.getUser().getUserId());
        ack.setActorName(joinInfo.getUser().getUserName());
        ack.setActorType("student"); //发送者是学生
        ack.setAppId(joinInfo.getClassInfo().getInstitutionID());
        ack.setRoomId(joinInfo.getClassInfo().getClassUUID());
        ack.setVersion(1);
        // For class type 9 the group ID is classUUID + '_' + group_id. For example, UUID 'abc' and
        // group 3 give 'abc_3'.
        if (joinInfo.getClassInfo().getClasstype() == 9) {
            ack.setGroupId(joinInfo.getClassInfo().getClassUUID() + "_" + joinInfo.getUser().getGroup_id());
            ack.setGroupName(joinInfo.getUser().getGroup_name());
        }

        logDebug("WcrLiveRoom", "sendJoinAck --> " + JsonSerializer.toJson(ack));

        // The ack's result is only logged through onJoinAckResult, and there is no retry.
        channel.sendStreamToTarget(JsonSerializer.toJson(ack),
                lastJoin.getActorId(), result -> onJoinAckResult(lastJoin, result));
    }

    @SuppressWarnings("unused")
    private void onJoinAckResult(StreamJoin lastJoin, MessageResult result) {
        logInfo("join ack to %s send success", lastJoin.getActorId());
    }

    @SuppressWarnings("unused")
    public void setReconnectCount(int reconnectCount) {
        // Only stores the value.
        this.reconnectCount = reconnectCount;
    }

    /**
     * Returns early for a released session or a small class. Otherwise it asks MediaManager to
     * load the cloud config, which may switch SDKs. Listeners receive onMessage(origin, target) on
     * a switch, and onCommand(old SDK, new SDK) once the new engine is ready and has been
     * configured.
     */
    private void switchStreamService() {
        if (session == null) return;
        if (isSmallClass(session)) {
            return;   // 小班课不切换音视频服务
        }
        if (streamController != null) {
            // The current SDK is captured before the switch so that onCommand can report the old
            // value.
            final String currentSdk = streamController.getCurrentSdk();
            streamController.loadCloudConfig(new MediaManager.EmptyMediaListener() {
                @Override
                public void onSdkSwitched(String origin, String target) {
                    super.onSdkSwitched(origin, target);
                    if (listeners != null) {
                        for (RoomCallback callback : listeners) {
                            callback.onMessage(origin, target);
                        }
                    }
                }

                @Override
                public void onSdkReady(RtcEngine2 engine, boolean isOk) {
                    if (isOk) {
                        applyStreamConfig(engine);
                        if (listeners != null) {
                            for (RoomCallback callback : listeners) {
                                callback.onCommand(currentSdk, engine.getSdkVersion());
                            }
                        }
                    } else {
                        // A failed switch is only logged, and listeners receive no onCommand.
                        logError("切换音视频sdk失败");
                    }
                }

                @Override
                public void onSdkJoined(RtcEngine2 engine, boolean isOk) {
                    super.onSdkJoined(engine, isOk);
                    // The session may have been released while the switch was running, so the
                    // mirror setting is skipped in that case.
                    if (session == null) return;
                    engine.enableMirror(session.getRoomLevelConfig().getVideomirrormode() == 1);
                }
            });
        }
    }

    /**
     * Runs on every joinMessageChannel call, before joinRoom, so every bound view model holds the
     * current channel before the join result arrives.
     */
    private void bindChannelListeners() {
        if (mediaEnabled) {
            mediaViewModel.setMessageChannel(channel);
            streamController.setMessageChannel(channel);
            rosterViewModel.bindChannel(channel);
        }
        if (documentEnabled) {
            documentViewModel.bindMsgChannel(channel);
        }
        if (scribbleEnabled) {
            scribbleViewModel.setChannel(channel);
        }
        chatViewModel.setChannel(channel);
        deviceViewModel.setChannel(channel);
        classStatusViewModel.setChannel(channel);
        mediaStateViewModel.setMessageChannel(channel);
        networkViewModel.setMessageChannel(channel);
    }

    private void checkDevices() {
        // These results are only reported and do not change the join flow.
        logDebug("WcrLiveRoom", "testDevice --> CAMERA = " + permissions.isGranted("android.permission.CAMERA") + " --- " + DeviceTester.hasCamera());
        // Item 0 is reported with the camera result and item 1 with the audio result. Each is true
        // only when permissions.isGranted and DeviceTester both return true.
        if (permissions.isGranted("android.permission.CAMERA") && DeviceTester.hasCamera()) {
            ReportManager.getInstance().reportDeviceTest(app, 0, true);
        } else {
            ReportManager.getInstance().reportDeviceTest(app, 0, false);
        }
        logDebug("WcrLiveRoom", "testDevice --> RECORD_AUDIO = " + permissions.isGranted("android.permission.RECORD_AUDIO") + " --- " + DeviceTester.hasMicrophone());
        if (permissions.isGranted("android.permission.RECORD_AUDIO") && DeviceTester.hasMicrophone()) {
            ReportManager.getInstance().reportDeviceTest(app, 1, true);
        } else {
            ReportManager.getInstance().reportDeviceTest(app, 1, false);
        }
    }

    /**
     * 消息服务和音视频服务都初始化完成
     *
     * @param isServiceOk 是否成功
     */
    private void checkJoinComplete(boolean isServiceOk) {
        // Without a stream controller, because media is disabled or lightMode is set, the media
        // half counts as ready and the channel join alone completes.
        if (streamController == null) {
            streamReady = true;
        }
        // Runs again on every call while both flags stay true. For example, a second
        // onJoinRoomResult after a reconnect calls joinCallback and onConnected again.
        if (streamReady && channelJoined) {
            if (mediaViewModel != null) {
                mediaViewModel.onEngineInit();
            }
            if (rosterViewModel != null) {
                rosterViewModel.markSdkReady();
            }

            if (joinCallback != null) {
                CompleteResult result = new CompleteResult();
                // isServiceOk true gives code 0 and false gives code 1.
                result.setCode(isServiceOk ? 0 : 1);
                joinCallback.onComplete(result);

                if (session != null) {
                    if (classStatusViewModel != null) {
                        // Award data depends on the class type: type 9 loads the summary, type 7
                        // loads the list, and any other type loads nothing. This runs only when a
                        // joinCallback is set.
                        int classType = session.getJoinInfo().getClassInfo().getClasstype();
                        if (classType == 9) {
                            //小组课
                            classStatusViewModel.loadAwardSummary();
                        } else if (classType == 7) {
                            //专项课
                            classStatusViewModel.loadAwardList();
                        }
                    }
                }
            }
            if (listeners != null) {
                for (RoomCallback callback : listeners) {
                    callback.onConnected();
                }
            }
        }
    }

    private void checkLeaveComplete(boolean isOk) {
        // Treats the stream half as done when no stream controller exists, so the channel leave
        // result alone can finish the leave.
        if (streamController == null) {
            leaveStreamDone = true;
        }
        // Once both halves are done, it resets all four join and leave flags so that a later join
        // waits again. Every caller in this class passes true, so leaveCallback always receives
        // code 0.
        if (leaveStreamDone && leaveChannelDone) {
            leaveStreamDone = false;
            leaveChannelDone = false;
            streamReady = false;
            channelJoined = false;

            if (leaveCallback != null) {
                CompleteResult result = new CompleteResult();
                result.setCode(isOk ? 0 : 1);
                leaveCallback.onComplete(result);
                // Cleared after one use, so a second completion reports nothing.
                leaveCallback = null;
            }
        }
    }

    private Runnable pendingJoinTask = new Runnable() {
        @Override
        public void run() {
            // Sends the join ack again for the last join received, if there was one. release
            // removes this task from the handler.
            if (lastJoin != null) {
                sendJoinAck(lastJoin);
            }
        }
    };

    /**
     * Receives message-channel lifecycle events. Each override calls the adapter's super method
     * first.
     */
    private final MessageChannel.ChannelCallback channelListener = new MessageChannel.CallbackAdapter() {

        @Override
        public void onJoinRoomResult(MessageResult result) {
            super.onJoinRoomResult(result);
            logInfo("join room result %s", result);
            // Set even when the join fails, so once the media side is ready a failed channel join
            // still completes the join with code 1.
            channelJoined = true;
            if (result.getCode() == 0) {
                // On success it sends the join announcement, sends the join, media-device and
                // device reports, and registers the connectivity receiver before signalling
                // completion.
                WcrClassJoinInfo classJoinInfo = session.getJoinInfo();
                // 发送加入消息
                sendJoinMessage(session.getJoinInfo());

                ReportManager.getInstance().reportJoinRet(app, 0, "");
                ReportManager.getInstance().reportMediaDevice(app, session.getRoomLevelConfig().getStreamService());
                ReportManager.getInstance().reportDevice(app, classJoinInfo.getUser().getUserId(), classJoinInfo.getClassInfo().getInstitutionID());

                // 注册wifi变化监听
                registerWifiReceiver();

                checkJoinComplete(true);
            } else {
                logInfo("join room fail %s", result);
                // The failure message from the channel result is passed to the join report.
                ReportManager.getInstance().reportJoinRet(app, 1, result.getMsg());
                checkJoinComplete(false);
            }
        }

        @Override
        public void onLeaveRoomResult(MessageResult result) {
            super.onLeaveRoomResult(result);
            // Marks the channel half of the leave before calling stopCallback and the listeners.
            logInfo("leave room result -> %s", result);
            CompleteResult completeResult = new CompleteResult();
            // The code sent to stopCallback follows the channel result, 0 on success and 1
            // otherwise. checkLeaveComplete still receives true.
            if (result.getCode() == 0) {
                completeResult.setCode(0);
            } else {
                completeResult.setCode(1);
            }
            leaveChannelDone = true;
            checkLeaveComplete(true);

            if (stopCallback != null) {
                stopCallback.onComplete(completeResult);
            }
            if (listeners != null) {
                for (RoomCallback callback : listeners) {
                    // Listeners receive onError(0, "user left") on every leave result, whether it
                    // succeeded or not.
                    callback.onError(0, "user left");
                }
            }
        }

        @Override
        public void onConnectFailed(MessageResult result) {
            super.onConnectFailed(result);
            // A connection failure is only logged and changes no join or leave flag.
            logError("channel connect error -> %s", result);
        }

        @Override
        public void onDisconnected() {
            super.onDisconnected();
            // This clears the joined flag so that the next onJoinRoomResult after reconnecting runs
            // the join completion again.
            channelJoined = false;
            logInfo("channel disconnect");
        }

        @Override
        public void onAuthenticateFailed(MessageResult result) {
            super.onAuthenticateFailed(result);
            logInfo("authenticate result -> %s", result);
        }

        @Override
        public void onReconnected(int count) {
            super.onReconnected(count);
            // After a reconnect, the stream service is checked again against the cloud config
            // through switchStreamService.
            logInfo("channel reconnect count -> %s", count);
            switchStreamService();
        }

        @Override
        public void onClosed() {
            super.onClosed();
            // Releases the channel log when the channel closes. release calls it as well.
            ChannelLog.release();
        }
    };

    private void sendJoinMessage(WcrClassJoinInfo classJoinInfo) {
        // Announces this user's join with the same identity and group fields as sendJoinAck. Small
        // classes send it only to the teacher ID, and every other class broadcasts it, as in
        // sendLeaveMessage.
        StreamJoin join = new StreamJoin();
        join.setApi("join");
        join.setActorId(classJoinInfo.getUser().getUserId());
        join.setActorName(classJoinInfo.getUser().getUserName());
        join.setActorType("student");
        join.setAppId(classJoinInfo.getClassInfo().getInstitutionID());
        join.setRoomId(classJoinInfo.getClassInfo().getClassUUID());
        join.setVersion(1);
        if (classJoinInfo.getClassInfo().getClasstype() == 9) {
            join.setGroupId(classJoinInfo.getClassInfo().getClassUUID() + "_" + classJoinInfo.getUser().getGroup_id());
            join.setGroupName(classJoinInfo.getUser().getGroup_name());
        }
        logDebug("WcrLiveRoom", "sendJoinMsg --> " + JsonSerializer.toJson(join));
        if (isSmallClass(session)) {
            String createBy = classJoinInfo.getClassInfo().getTeacherID();
            channel.sendStreamToTarget(JsonSerializer.toJson(join), createBy, this::onDirectJoinResult);
        } else {
            channel.sendStreamBroadcast(JsonSerializer.toJson(join), (StreamMessage.Callback) this::onBroadcastJoinResult);
        }
    }

    /**
     * 通过指定createBy传输
     */
    private void onDirectJoinResult(MessageResult result) {
        // The result of the direct send to the teacher is only logged.
        logInfo("broadcast join result %s", result);
    }

    private void onBroadcastJoinResult(MessageResult result) {
        logInfo("broadcast join result %s", result);
    }

    private void registerWifiReceiver() {
        // Called on each successful channel join. The null check keeps a rejoin from registering a
        // second receiver for CONNECTIVITY_CHANGE.
        if (wifiReceiver != null) {
            return;
        }
        // The receiver is built with the session, which it holds until destroySession unregisters
        // it.
        wifiReceiver = new WifiStateReceiver(session);
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        app.registerReceiver(wifiReceiver, filter);
    }

    /**
     * Copies the user and class identity from the join info into the channel's UserInfo, along
     * with the is51Plan flag copied from builder.keepAlive.
     */
    private UserInfo buildUserInfo(WcrClassJoinInfo classJoinInfo) {
        UserInfo userInfo = new UserInfo();
        UserInfo.ClassInfo classInfo = new UserInfo.ClassInfo();
        userInfo.setUserToken(classJoinInfo.getUser().getUserToken());
        userInfo.setUserRole(classJoinInfo.getUser().getOriginalRole());
        userInfo.setUserId(classJoinInfo.getUser().getUserId());
        userInfo.setUserCode(classJoinInfo.getUser().getUserCode());
        userInfo.setUserName(classJoinInfo.getUser().getUserName());
        userInfo.setAvatar(classJoinInfo.getUser().getAvatar());
        userInfo.setPhoneNumber(classJoinInfo.getUser().getPhoneNumber());
        userInfo.setUserEmail(classJoinInfo.getUser().getUserEmail());
        userInfo.setIs51plan(is51Plan);
        userInfo.setGroup_id(classJoinInfo.getUser().getGroup_id());
        userInfo.setGroup_name(classJoinInfo.getUser().getGroup_name());

        // living is false only when the class state equals ClassStatus.CLASS_OVER. Every other
        // state counts as living.
        if (classJoinInfo.getClassInfo().getClassState() == ClassStatus.CLASS_OVER) {
            userInfo.setLiving(false);
        } else {
            userInfo.setLiving(true);
        }

        classInfo.setTeacherID(classJoinInfo.getClassInfo().getTeacherID());
        classInfo.setIsZhiboyun(classJoinInfo.getClassInfo().getIsZhiboyun());
        classInfo.setClassType(classJoinInfo.getClassInfo().getClasstype());
        classInfo.setClassID(classJoinInfo.getClassInfo().getRealClassID());
        classInfo.setClassTitle(classJoinInfo.getClassInfo().getClassTitle());
        classInfo.setCourseId(classJoinInfo.getClassInfo().getCourseId());
        classInfo.setTeacherName(classJoinInfo.getClassInfo().getTeacherName());
        classInfo.setInstitutionID(classJoinInfo.getClassInfo().getInstitutionID());
        // The inner institution ID comes from the room level config and is set only when it is
        // non-empty, the same rule onMessageChannelHost applies.
        final String instId = session.getRoomLevelConfig().getInnerInstId();
        if (!TextUtils.isEmpty(instId)) {
            classInfo.setInnerInstId(instId);
        }
        userInfo.setClassInfo(classInfo);
        return userInfo;
    }

    private void logDebug(String tag, String str) {
        // Writes through the logger's tagged info method.
        LiveRoomManager.getLogger().infoWithTag(tag, str);
    }

    private void logInfo(String str, Object... args) {
        LiveRoomManager.getLogger().infoFormat(str, args);
    }

    private void logError(String str, Object... args) {
        LiveRoomManager.getLogger().errorFormat(str, args);
    }

    /**
     * Every stream ID ends in '_1'. For the SDK name 'AGORA', in any case, the ID is userId_1, so
     * user 'u9' gives 'u9_1'. Otherwise it is instId_classId_userId_1. classId is the class UUID
     * when the room is light-level and session.isEnabled() is false, and the real class ID
     * otherwise.
     */
    public static String buildStreamId(RoomSessionInfo session, String sdkVersion) {
        requireNonNull(session);
        WcrClassJoinInfo joinInfo = session.getJoinInfo();
        RoomLevelConfigInfo config = session.getRoomLevelConfig();
        String userId = joinInfo.getUser().getUserId();
        if ("AGORA".equalsIgnoreCase(sdkVersion)) {   // 声网课需要单独处理流名的生成规则
            return userId + "_1";
        }
        String instId = joinInfo.getClassInfo().getInstitutionID();
        String classId;
        if (config.isLightLevel() && !session.isEnabled()) {
            classId = joinInfo.getClassInfo().getClassUUID();
        } else {
            classId = joinInfo.getClassInfo().getRealClassID();
        }
        // instId 为空或为 0 时置空
        if (TextUtils.isEmpty(instId) || Integer.parseInt(instId) == 0) {
            instId = "";
        }
        return String.format(Locale.ENGLISH, "%s_%s_%s_1", instId, classId, userId);
    }

    public static boolean isSmallClass(RoomSessionInfo currentSession) {
        // Types 1, 2, 5 and 6 count as small. Small classes send join and leave messages to the
        // teacher only, skip join acks and stream switching, and publish without broadcast.
        int classType = currentSession.getJoinInfo().getClassInfo().getClasstype();
        return classType == 1 ||
                classType == 2 ||
                classType == 5 ||
                classType == 6;
    }

    public static boolean isSpecialClass(RoomSessionInfo currentSession) {
        // Type 7 triggers awards on join and loads the award list after join completion.
        int classType = currentSession.getJoinInfo().getClassInfo().getClasstype();
        return classType == 7;
    }

    public static boolean isGroupClass(RoomSessionInfo currentSession) {
        // Type 9 triggers awards on join, adds group fields to join messages and loads the award
        // summary.
        return currentSession.getJoinInfo().getClassInfo().getClasstype() == 9;
    }

    private void postToWorker(Runnable runnable) {
        // Runs the task on BackgroundExecutor's shared executor. It is used only to notify
        // joinCallback of an entry failure.
        BackgroundExecutor.getExecutor().execute(runnable);
    }
}
