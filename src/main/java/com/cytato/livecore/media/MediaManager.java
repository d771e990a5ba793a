/*
 * Manages one RTC engine for a live class. It picks the SDK from the room-level cloud config,
 * writes that SDK's settings into static EngineConfig fields, creates or switches the engine
 * through RtcManager, and joins the class channel. It reports each step to a MediaListener.
 * Callers must set the application and room-config provider before joinChannel or loadCloudConfig;
 * the message channel is optional. Engine events arrive in engineCallback, which records per-user
 * stats into MediaStats and starts a 30-second stats timer on a single daemon thread after a
 * successful join. destroy or release clears pending subscriptions, tears down the engine and
 * shuts the timer thread down.
 */
package com.cytato.livecore.media;

import android.app.Application;
import android.text.TextUtils;

import com.cytato.rtc.EngineConfig;
import com.cytato.rtc.EngineType;
import com.cytato.rtc.model.EngineCallback;
import com.cytato.commonutils.DisplayUtils;
import com.cytato.commonutils.thread.ThreadFactoryBuilder;
import com.cytato.commonutils.network.BaseSubscriber;
import com.cytato.livecore.LiveRoomManager;
import com.cytato.livecore.RoomSessionInfo;
import com.cytato.livecore.model.RoomLevelConfigInfo;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.livecore.report.MediaStats;
import com.cytato.livecore.report.ReportManager;
import com.cytato.livecore.report.RoomApi;
import com.cytato.msgchannel.MessageChannel;
import com.cytato.rtc.AbstractRtcEngine;
import com.cytato.rtc.event.EngineInitCallback;
import com.cytato.rtc.event.RtcEngine2;
import com.cytato.rtc.event.RtcEventListener;
import com.cytato.rtc.manager.LiveStreamRtcManager;
import com.cytato.rtc.manager.RtcManager;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class MediaManager {

    /**
     * Null before the first join, during an SDK switch until onEngineInit runs, and after
     * teardown. getCurrentSdk returns "" in all these cases.
     */
    private RtcEngine2 mediaEngine;
    private Application application;
    private RoomSessionInfo roomConfigProvider;
    /**
     * A one-thread scheduler for the stats timer. It is null after shutdownExecutor until
     * startStatsTimer rebuilds it.
     */
    private ScheduledExecutorService executor;
    private MediaListener mediaListener;
    private MessageChannel messageChannel;
    /**
     * Holds the cloud-config subscription. Clearing it on teardown drops a pending response, so
     * that response cannot start an SDK switch afterwards.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * The scheduled stats task. startStatsTimer checks it to avoid scheduling a second periodic
     * task.
     */
    private ScheduledFuture<?> statsTask;

    public MediaManager() {
        createExecutor();
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    private void createExecutor() {
        ThreadFactory tf = new ThreadFactoryBuilder()
                .setNameFormat("MediaManager-thread-%d")
                .setDaemon(true).build();
        // One core thread with daemon threads, so the timer never keeps the process alive on its
        // own.
        executor = new ScheduledThreadPoolExecutor(1, tf);
    }

    /**
     * Returns the engine's SDK version string. Elsewhere it is compared case-insensitively with
     * stream service names to decide whether a switch is needed.
     */
    public String getCurrentSdk() {
        if (mediaEngine == null) {
            return "";
        }
        return mediaEngine.getSdkVersion();
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setMessageChannel(MessageChannel messageChannel) {
        this.messageChannel = messageChannel;
    }

    public void setRoomConfigProvider(RoomSessionInfo roomLevelConfigProvider) {
        this.roomConfigProvider = roomLevelConfigProvider;
    }

    private void configureSdk(String sdk) {
        DisplayUtils.checkNotNull(roomConfigProvider);
        RoomLevelConfigInfo roomLevelConfig = roomConfigProvider.getRoomLevelConfig();
        DisplayUtils.checkNotNull(roomLevelConfig);

        // Resolutions are strings of the form width*height, split on a literal asterisk. For
        // example, "640*360" gives {640, 360}. A value without an asterisk or with non-numeric
        // parts throws here, before any engine is touched.
        String[] previewResolutionSplit = roomLevelConfig.getPreviewResolution().split("\\*");
        String[] encodedResolutionSplit = roomLevelConfig.getEncodedResolution().split("\\*");
        EngineConfig.previewResolution = new int[]{Integer.parseInt(previewResolutionSplit[0]), Integer.parseInt(previewResolutionSplit[1])};
        EngineConfig.encodedResolution = new int[]{Integer.parseInt(encodedResolutionSplit[0]), Integer.parseInt(encodedResolutionSplit[1])};

        EngineConfig.previewFps = Integer.valueOf(roomLevelConfig.getPreviewCaptureFps());
        EngineConfig.captureFps = Integer.valueOf(roomLevelConfig.getCaptureFps());

        EngineConfig.previewBitrate = Integer.valueOf(roomLevelConfig.getPreviewCaptureBitrate());
        EngineConfig.captureBitrate = Integer.valueOf(roomLevelConfig.getCaptureBitrate());

        // The name is matched upper-cased. RTC and TM share one set of settings, and AGORA sets
        // only the app id. Every other name, ZEGO included, takes the default branch.
        switch (sdk.toUpperCase()) {
            case "RTC":
            case "TM":
                // An empty app id in the config leaves the previously set static value in place.
                if (!TextUtils.isEmpty(roomLevelConfig.getStreamSdkAppId()))
                    EngineConfig.RtcConfig.appId = roomLevelConfig.getStreamSdkAppId();
                EngineConfig.RtcConfig.userId = roomConfigProvider.getJoinInfo().getUser().getUserId();
                EngineConfig.RtcConfig.classId = roomConfigProvider.getJoinInfo().getClassInfo().getRealClassID();
                break;
            case "AGORA":
                if (!TextUtils.isEmpty(roomLevelConfig.getStreamSdkAppId()))
                    EngineConfig.AgoraConfig.appId = roomLevelConfig.getStreamSdkAppId();
                break;
            default:
                String zegoAppId = roomLevelConfig.getStreamSdkAppId();
                String zegoSignKey = roomLevelConfig.getStreamSdkSignKey();
                int zegoBusinessType = roomLevelConfig.getStreamSdkBusinessType();
                int classType = this.roomConfigProvider.getJoinInfo().getClassInfo().getClasstype();
                // class types 1 and 2 use the lianmai stream settings
                if (classType == 1 || classType == 2) {
                    zegoAppId = roomLevelConfig.getLianMaiStreamSdkAppId();
                    LiveStreamRtcManager.LIVE_STREAM_RTC_MANAGER.init(application, zegoAppId);
                    zegoSignKey = roomLevelConfig.getLianMaiStreamSdkSignKey();
                    // Setting the business type to 0 makes the check below always apply it for
                    // these class types. The lianmai manager has already been initialized with the
                    // lianmai app id at this point, even if that id is empty.
                    zegoBusinessType = 0;
                }
                if (!TextUtils.isEmpty(zegoAppId))
                    EngineConfig.ZegoConfig.appId = zegoAppId;
                if (!TextUtils.isEmpty(zegoSignKey))
                    EngineConfig.ZegoConfig.signKey = zegoSignKey;
                // A negative business type from the config leaves the previous static value
                // unchanged.
                if (zegoBusinessType >= 0)
                    EngineConfig.ZegoConfig.businessType = zegoBusinessType;
                // Room binding happens only when the name is ZEGO, ignoring case, and the provider
                // reports enabled. Other names that reach this branch do not bind. Binding uses
                // the real class ID, while joinChannel joins with the class UUID.
                if ("ZEGO".equalsIgnoreCase(sdk) && roomConfigProvider.isEnabled()) {
                    WcrClassJoinInfo joinInfo = roomConfigProvider.getJoinInfo();
                    String roomId = joinInfo.getClassInfo().getRealClassID();
                    String userId = joinInfo.getUser().getUserId();
                    LiveStreamRtcManager.LIVE_STREAM_RTC_MANAGER.bindRoom(roomId, userId, zegoAppId);
                }
                break;
        }
    }

    /**
     * Runs from onEngineInit once switchEngine has an engine ready. It installs the same
     * engineCallback, so the join result still goes through onJoinChannelSuccess or
     * onJoinChannelFailed, and rejoins with the same class UUID and user as the first join.
     */
    private void switchSdk(RtcEngine2 engine) {
        logInfo("音视频切换到 %s 成功", engine.getSdkVersion());
        WcrClassJoinInfo joinInfo = roomConfigProvider.getJoinInfo();
        this.mediaEngine = engine;

        mediaEngine.setEventListener(engineCallback);
        mediaEngine.joinChannel(joinInfo.getClassInfo().getClassUUID(), joinInfo.getUser().getUserId(), joinInfo.getUser().getUserName());
    }


    /**
     * Stores the fetched config in the provider whether or not the SDK changes. If its stream
     * service differs from the current SDK, ignoring case, it calls onSdkSwitched with the old and
     * new names and then joinChannel. For example, a current "AGORA" and a configured "zego"
     * differ, so the engine is switched. With no engine, the current SDK is "", so any non-empty
     * service name creates an engine.
     */
    public void loadCloudConfig(MediaListener listener) {
        WcrClassJoinInfo joinInfo = roomConfigProvider.getJoinInfo();
        io.reactivex.disposables.Disposable subscribe = RoomApi.getInstance()
                .getRoomLevelConfig(joinInfo)
                .subscribeWith(new BaseSubscriber<RoomLevelConfigInfo>(application) {
                    @Override
                    public void onSuccess(RoomLevelConfigInfo roomLevelConfigInfo) {
                        applyRoomLevelConfig(roomLevelConfigInfo);
                    }

                    public void applyRoomLevelConfig(RoomLevelConfigInfo upToDate) {
                        logInfo("音视频切换sdk获取云控成功");
                        logInfo("切换音视频SDK从 %s 到 %s", upToDate.getStreamService(), getCurrentSdk());
                        roomConfigProvider.setRoomLevelConfig(upToDate);

                        if (!upToDate.getStreamService().equalsIgnoreCase(getCurrentSdk())) {
                            if (listener != null) {
                                listener.onSdkSwitched(getCurrentSdk(), upToDate.getStreamService());
                            }

                            joinChannel(upToDate.getStreamService(), listener);
                        }
                    }
                });
        disposables.add(subscribe);
    }

    /**
     * Stops recording, preview and publishing, mutes remote video and leaves the channel. It then
     * removes the listeners, so the old engine sends no more callbacks. It neither destroys the
     * engine nor sets the field to null; joinChannel does that during a switch.
     */
    public void stopSdk() {
        if (mediaEngine == null) {
            return;
        }

        mediaEngine.stopRecord();
        mediaEngine.stopPreview();
        mediaEngine.stopPublish();
        mediaEngine.muteAllRemoteVideo(true);
        mediaEngine.leaveChannel();
        mediaEngine.clearVolumeListeners();
        mediaEngine.clearEventListeners();
    }

    /**
     * Rebuilds the executor after shutdownExecutor nulled it. The first report comes 30 s after
     * scheduling, then every 30 s. A call while a task is still scheduled adds none.
     */
    public void startStatsTimer() {
        if (executor == null) {
            createExecutor();
        }

        if (roomConfigProvider == null || executor.isShutdown()) {
            return;
        }
        // A task that is still scheduled means the timer is already running, for example when a
        // second join succeeds after an SDK switch.
        if (statsTask != null && !statsTask.isDone()) {
            return;
        }

        // At a fixed rate, a run that throws cancels later runs. The task then counts as done, and
        // the next call schedules a new one.
        statsTask = executor.scheduleAtFixedRate(
                () -> reportStats(),
                30, 30, TimeUnit.SECONDS);

    }

    /**
     * Runs on the executor thread. It hands MediaStats the join info and the message channel's
     * collected timestamps, then clears those timestamps so the next period starts empty.
     */
    private void reportStats() {
        MediaStats.getInstance().start(application, roomConfigProvider.getJoinInfo());
        if (messageChannel != null) {
            MediaStats.getInstance().setUnixTimes(messageChannel.getUnixTimes());
            messageChannel.clearUnixTimes();
        }
    }

    /**
     * With the default policy of ScheduledThreadPoolExecutor, shutdown cancels periodic tasks.
     * Setting the field to null makes startStatsTimer build a new executor the next time.
     */
    public void shutdownExecutor() {
        executor.shutdown();
        executor = null;
        MediaStats.getInstance().stop();
    }

    private void logInfo(String format, Object... args) {
        LiveRoomManager.getLogger().infoFormat(format, args);
    }

    /**
     * Join success is reported from onJoinChannelSuccess, which starts the stats timer. Join
     * failure is reported from onJoinChannelFailed.
     */
    private RtcEventListener engineCallback = new AbstractRtcEngine.NoOpRtcCallback() {

        @Override
        public void onJoinChannelSuccess(String channelName) {
            // The base no-op callback runs first, and then join success is forwarded to the
            // listener with the current engine.
            super.onJoinChannelSuccess(channelName);

            if (mediaListener != null) {
                mediaListener.onSdkJoined(mediaEngine, true);
            }
            MediaStats.getInstance().setSdkVersion(mediaEngine.getSdkVersion());
            // After an SDK switch, this call schedules nothing new while the earlier task is still
            // running, because of the guard in startStatsTimer.
            startStatsTimer();
            logInfo("%s channel=%s 音视频进房成功", getCurrentSdk(), channelName);
            ReportManager.getInstance().reportOptWithMode(application, "av_join_ret", getCurrentSdk());
            ReportManager.getInstance().reportCommonOpt(application, "av_init_ret", getCurrentSdk());
        }

        @Override
        public void onJoinChannelFailed(String channelName) {
            super.onJoinChannelFailed(channelName);
            if (mediaListener != null) {
                mediaListener.onSdkJoined(mediaEngine, false);
            }
            logInfo("%s channel=%s 音视频进房失败", getCurrentSdk(), channelName);
        }

        @Override
        public void onLocalStats(String uid, EngineCallback message) {
            super.onLocalStats(uid, message);

            // Each value is recorded only when non-empty. Values arrive as strings and are parsed
            // here, so a non-numeric value throws NumberFormatException inside the callback.
            if (!isBlank(message.getFps())) {
                MediaStats.getInstance().recordFps(uid, Integer.parseInt(message.getFps()));
            }
            if (!isBlank(message.getLossRate())) {
                MediaStats.getInstance().recordLossRate(uid, Double.valueOf(message.getLossRate()));
            }
            if (!isBlank(message.getDelay())) {
                MediaStats.getInstance().recordDelay(uid, Double.valueOf(message.getDelay()));
            }
            if (!isBlank(message.getSize())) {
                MediaStats.getInstance().recordWidth(uid, Integer.valueOf(message.getSize()));
            }
            if (!isBlank(message.getBitrate())) {
                MediaStats.getInstance().recordBitrate(uid, Integer.valueOf(message.getBitrate()));
            }
        }

        @Override
        public void onRemoteStats(String uid, EngineCallback message) {
            super.onRemoteStats(uid, message);

            // Remote stats are stored under their own MediaStats names: fps as frame rate, loss
            // rate as packet loss, delay as RTT and bitrate as kbps.
            if (!isBlank(message.getFps())) {
                MediaStats.getInstance().recordFrameRate(uid, Integer.parseInt(message.getFps()));
            }
            if (!isBlank(message.getLossRate())) {
                MediaStats.getInstance().recordPacketLoss(uid, Double.valueOf(message.getLossRate()));
            }
            if (!isBlank(message.getDelay())) {
                MediaStats.getInstance().recordRtt(uid, Double.valueOf(message.getDelay()));
            }
            if (!isBlank(message.getSize())) {
                MediaStats.getInstance().recordHeight(uid, Integer.valueOf(message.getSize()));
            }
            if (!isBlank(message.getBitrate())) {
                MediaStats.getInstance().recordKbps(uid, Integer.valueOf(message.getBitrate()));
            }
        }
    };

    /**
     * Destroys the engine without a callback, which drops any pending destroy callback, so
     * destroyNow does not run. The executor is shut down only if an engine existed.
     */
    public void release() {
        // Clearing the subscriptions first stops a pending cloud-config response from starting a
        // new engine during teardown.
        disposables.clear();
        if (mediaEngine != null) {
            mediaEngine.destroy(null);
            mediaEngine = null;

            shutdownExecutor();
        }
    }

    /**
     * When an engine exists, the callback runs only after the engine reports destruction through
     * destroyNow. With no engine it runs immediately. Subscriptions are cleared in both cases.
     */
    public void destroy(DestroyCallback callback) {
        disposables.clear();
        if (mediaEngine != null) {
            mediaEngine.destroy(() -> this.destroyNow(callback));
        } else if (callback != null) {
            callback.destroyed();
        }
    }

    /**
     * Runs as the engine's destroy callback. It sets the engine field to null and stops the stats
     * timer before telling the caller that teardown is done.
     */
    private void destroyNow(DestroyCallback callback) {
        mediaEngine = null;

        shutdownExecutor();
        if (callback != null) {
            callback.destroyed();
        }
    }

    private boolean isBlank(String string) {
        return TextUtils.isEmpty(string);
    }

    /**
     * Handles three cases. With no engine, it configures, creates, signals ready, joins and
     * reports. With an engine of a different SDK, ignoring case, it reports the line change, stops
     * the old engine and switches asynchronously. With the same SDK, it only signals ready. The
     * listener is stored first so that join callbacks reach it. An SDK name with no EngineType
     * constant makes valueOf throw IllegalArgumentException.
     */
    public void joinChannel(String sdk, MediaListener listener) {
        this.mediaListener = listener;
        DisplayUtils.checkNotNull(roomConfigProvider);
        WcrClassJoinInfo joinInfo = roomConfigProvider.getJoinInfo();
        DisplayUtils.checkNotNull(joinInfo);
        if (mediaEngine == null) {
            // configureSdk runs before the engine is created, so the EngineConfig values it writes
            // are already set at that point.
            configureSdk(sdk);
            this.mediaEngine = RtcManager.instance.createEngine(application, EngineType.valueOf(sdk.toUpperCase()));
            mediaEngine.setEventListener(engineCallback);
            if (listener != null) {
                listener.onSdkReady(mediaEngine, true);
            }
            mediaEngine.joinChannel(joinInfo.getClassInfo().getClassUUID(), joinInfo.getUser().getUserId(), joinInfo.getUser().getUserName());

            ReportManager.getInstance().reportOptWithMode(application, "av_join", sdk);
            ReportManager.getInstance().reportMediaDevice(application, sdk);
            ReportManager.getInstance().reportCommonOpt(application, "av_init", sdk);
        } else {
            if (!sdk.equalsIgnoreCase(mediaEngine.getSdkVersion())) {
                //音视频切换埋点
                ReportManager.getInstance().reportLiveChangeLine(application, getCurrentSdk(), sdk);
                logInfo("开始切换音视频SDK从 %s 到 %s", getCurrentSdk(), sdk);
                stopSdk();
                // Until onEngineInit runs, mediaEngine stays null and getCurrentSdk returns "".
                this.mediaEngine = null;
                configureSdk(sdk);

                // The switch finishes asynchronously. onSdkReady and the rejoin in switchSdk both
                // happen only when the new engine is initialized.
                RtcManager.instance.switchEngine(application, EngineType.valueOf(sdk.toUpperCase()), new EngineInitCallback() {

                    @Override
                    public void onEngineInit(RtcEngine2 engine) {
                        if (listener != null) {
                            listener.onSdkReady(engine, true);
                        }
                        switchSdk(engine);
                    }
                });
            } else {
                // The same SDK means no rejoin and no reports; the listener is only told the
                // existing engine is ready.
                if (listener != null) {
                    listener.onSdkReady(mediaEngine, true);
                }
            }
        }
    }

    public interface MediaListener {

        void onSdkReady(RtcEngine2 engine, boolean started);

        void onSdkSwitched(String oldVersion, String newVersion);

        void onSdkJoined(RtcEngine2 engine, boolean joined);

    }

    public static class EmptyMediaListener implements MediaListener {

        @Override
        public void onSdkReady(RtcEngine2 engine, boolean started) {

        }

        @Override
        public void onSdkSwitched(String oldVersion, String newVersion) {

        }

        @Override
        public void onSdkJoined(RtcEngine2 engine, boolean joined) {

        }
    }

    public interface DestroyCallback {
        void destroyed();
    }
}
