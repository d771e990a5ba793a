/*
 * Drives a live-stream RTC session on the media SDK. One capture object handles local camera
 * preview, encoding and pushing, and a map of per-stream players handles remote playback. The
 * constructor initializes the manager, configures capture and starts a statistics task that runs
 * every 2 seconds; startRemoteContainer and subscribe both go through startPlayer, and players
 * live until destroy. The two nested status listeners and the stats task turn SDK events and
 * figures into calls on the inherited callbacks list. The players map is written, read by the
 * stats task, and cleared under the lock on this; setLocalContainer, stopPreview, setVideoSize and
 * enableLocalAudio use capture without a null check, so they must run before destroy.
 */
package com.cytato.rtc;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.logging.core.LogUtil;
import com.garrora.mediasdk.CaptureCommon;
import com.garrora.mediasdk.CaptureMediaStatistics;
import com.garrora.mediasdk.IRtcCapture;
import com.garrora.mediasdk.IRtcPlayer;
import com.garrora.mediasdk.PlayMediaStatistics;
import com.garrora.mediasdk.RtcSdkCommon;
import com.garrora.mediasdk.TalMediaSdk;
import com.cytato.commonutils.thread.ThreadFactoryBuilder;
import com.cytato.rtc.EngineConfig;
import com.cytato.rtc.EngineType;
import com.cytato.rtc.event.DestroyCallback;
import com.cytato.rtc.event.NetworkQualityListener;
import com.cytato.rtc.event.RtcEventListener;
import com.cytato.rtc.manager.LiveStreamRtcManager;
import com.cytato.rtc.model.EngineCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * <p>DESC : 视频直播
 */

public class LiveStreamRtcEngine extends AbstractRtcEngine {

    public static final String TAG = "c";

    /**
     * Created in the constructor and set to null in destroy; the null checks in several methods
     * are what make them no-ops after destroy.
     */
    private IRtcCapture capture;

    /**
     * Built by startRecord and reused by stopRecord, which only changes its command, so a stop
     * carries the started stream id and URL.
     */
    private RtcSdkCommon.TALRtmpRecordingMsg recordingMsg;

    /**
     * Single-threaded, so statistics reports never overlap each other; shut down in destroy.
     */
    private ScheduledExecutorService statsExecutor;

    /**
     * Replaced on every startPublish after all capture status listeners are removed, so only the
     * latest stream id is reported.
     */
    private CaptureStatusListener captureListener;

    /**
     * Keyed by stream id. startPlayer adds entries, unsubscribe only stops a player, and destroy
     * is the one place entries are released and removed.
     */
    private Map<String, IRtcPlayer> players = new HashMap<>();

    // 每一路流的显示模式
    private Map<String, Integer> playerViewModes = new HashMap<>();

    private Context context;

    private String pushStreamId;

    private boolean previewing = false;

    /**
     * The manager must be initialized before the capture object is created and configured.
     * Statistics start at once, so the first report runs right after construction.
     */
    public LiveStreamRtcEngine(Context context, String userId) {
        this.context = context;

        // EngineConfig.bitrate divided by 1000 is passed as the encoder's fourth argument; for
        // example 1200000 becomes 1200.
        final int frameRate = EngineConfig.bitrate / 1000;

        // Daemon threads keep the stats timer from holding the process open.
        ThreadFactory factory = new ThreadFactoryBuilder()
                .setNameFormat("LiveStreamRTCEngine-thread-%d")
                .setDaemon(true)
                .build();

        statsExecutor = new ScheduledThreadPoolExecutor(1, factory);

        // 初始化SDK
        LiveStreamRtcManager.LIVE_STREAM_RTC_MANAGER.init(context, userId);
        capture = TalMediaSdk.createRtcCapture();
        capture.setMirrorMode(CaptureCommon.MirrorMode.Video_Mirror_None);

        // 摄像头采集尺寸
        capture.setCameraCapturerConfiguration(EngineConfig.captureSize[0], EngineConfig.captureSize[1], EngineConfig.fps);

        // When useEncodeSize is set, frames are captured at captureSize but encoded at encodeSize;
        // otherwise both use captureSize.
        if (EngineConfig.useEncodeSize) {
            // 视频编码分辨率
            capture.setVideoEncoderConfiguration(EngineConfig.encodeSize[0], EngineConfig.encodeSize[1], EngineConfig.fps, frameRate);
        } else {
            // 视频编码分辨率
            capture.setVideoEncoderConfiguration(EngineConfig.captureSize[0], EngineConfig.captureSize[1], EngineConfig.fps, frameRate);
        }

        // 横竖屏自适应
        capture.setVideoAdaptiveRotation(true);

        // 打开数据统计
        startStatisticsTimer();

        // This logs the SDK's own version, which is not what getSdkVersion returns.
        LogUtil.log("sdk version ---> rtc = " + TalMediaSdk.getVersion());
    }

    @Override
    public void startRemoteContainerWithKeys(String streamId, FrameLayout frameLayout, int viewMode, String[] allKeys) {

    }

    /**
     * An existing player for the id is reused and pointed at the new view if one is given;
     * otherwise a new one is created and stored under the lock that the stats task and destroy
     * also take. Both paths then replace every status and error listener. Without that step, each
     * repeated call would stack another listener and every event would be reported more than once.
     * The new PlayerStatusListener also starts with its stop flag cleared.
     */
    private void startPlayer(final String streamId, final TextureView textureView, int viewMode) {
        IRtcPlayer player = players.get(streamId);
        if (player != null) {
            if (textureView != null) {
                player.setView(textureView);
            }
            player.setStreamId(streamId);
        } else {
            player = TalMediaSdk.createRtcPlayer();
            if (textureView != null) {
                player.setView(textureView);
            }
            // 停止时不清空上次的画面
            player.setClearWindowWhenStop(false);
            player.setStreamId(streamId);
            synchronized (this) {
                players.put(streamId, player);
            }
        }

        // Only 0 keeps mode 0; every other viewMode, for example 2 or -1, becomes 1.
        int mode = viewMode == 0 ? 0 : 1;

        player = players.get(streamId);
        // The content mode is only set when a view is given; subscribe passes null, so that
        // player keeps whatever mode it already had.
        if (textureView != null) {
            player.SetPlayerViewContentMode(mode);
        }

        player.removeAllStatusChangedListeners();
        player.removeAllErrorListeners();
        player.addStatusChangedListener(new PlayerStatusListener(streamId, callbacks));
        player.addErrorListener(new IRtcPlayer.OnErrorListener() {
            @Override
            public void onError(IRtcPlayer.TALPlayerError error) {
                // The error code sent to listeners is the enum's ordinal, and the message is its
                // name.
                for (RtcEventListener listener : callbacks) {
                    // 取sdk返回的error错误码
                    listener.onEngineError(error.ordinal(), error.toString());
                }
            }
        });
        player.play();
    }

    @Override
    public void startRemoteContainer(final String streamId, FrameLayout frameLayout, int viewMode) {
        // The container is emptied so it holds only the fresh TextureView created for this stream.
        frameLayout.removeAllViews();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextureView surfaceView = new TextureView(frameLayout.getContext());
        surfaceView.setLayoutParams(params);
        frameLayout.addView(surfaceView);

        startPlayer(streamId, surfaceView, viewMode);
        // Records mode 0 for the stream whatever viewMode was passed.
        playerViewModes.put(streamId, 0);
    }

    @Override
    public void subscribe(String streamId) {
        // Plays the stream with no view, so only audio and callbacks start unless
        // startRemoteContainer later attaches a view to the same player.
        startPlayer(streamId, null, 0);
    }

    @Override
    public void leaveChannel() {

    }

    @Override
    public void unsubscribe(String publishStreamId) {
        // The player is stopped but stays in the map, so a later startPlayer for the same id
        // reuses it; players are destroyed only when the engine is destroyed.
        IRtcPlayer player = players.get(publishStreamId);
        if (player != null) {
            player.stop();
            playerViewModes.put(publishStreamId, 0);
        }
    }

    @Override
    public void startPublish(String streamId) {
        // Kept for startRecord, which uses it as the recording stream id, and for the stats
        // callbacks; before this runs it is null.
        this.pushStreamId = streamId;
        // 移除capture原有的监听器，再注册新的
        capture.removeAllStatusChangedListeners();
        // Previous listeners were removed above, so a repeated startPublish reports to exactly one
        // CaptureStatusListener.
        captureListener = null;
        captureListener = new CaptureStatusListener(streamId, callbacks);
        capture.addStatusChangedListener(captureListener);

        // 设置推流id
        capture.setPushStreamId(streamId);
        // 开始推流
        capture.startPush();
    }

    /**
     * Stops the push and then the preview. The previewing flag is left unchanged here.
     */
    @Override
    public void stopPublish() {
        if (capture != null) {
            capture.stopPush();
            capture.stopPreview(false);
        }
    }

    @Override
    public void joinChannel(String channel, String userId, String userName) {
        // Sets process-wide SDK identifiers. Success goes to every non-null listener as soon as
        // the three setters return; no SDK result is awaited.
        TalMediaSdk.setConfId(channel);
        TalMediaSdk.setUserId(userId);
        TalMediaSdk.setUserName(userName);

        for (RtcEventListener rtcEventListener : callbacks) {
            if (rtcEventListener != null) {
                rtcEventListener.onJoinChannelSuccess(channel);
            }
        }
    }

    /**
     * One width and height set both the capture and the encoder, with EngineConfig.customBitrate /
     * 1000 as the fourth encoder argument.
     */
    @Override
    public void setVideoSize(int weight, int height) {
        capture.setCameraCapturerConfiguration(weight, height, EngineConfig.fps);
        capture.setVideoEncoderConfiguration(weight, height, EngineConfig.fps, (EngineConfig.customBitrate / 1000));
    }

    /**
     * Unlike the constructor, this ignores useEncodeSize and encodes at captureSize.
     */
    @Override
    public void resetVideoSize() {
        // 恢复默认的采集和编码配置
        final int frameRate = EngineConfig.bitrate / 1000;
        capture.setCameraCapturerConfiguration(EngineConfig.captureSize[0], EngineConfig.captureSize[1], EngineConfig.fps);
        capture.setVideoEncoderConfiguration(EngineConfig.captureSize[0], EngineConfig.captureSize[1], EngineConfig.fps, frameRate);
    }

    @Override
    public void muteLocalVideo(boolean muted) {
        if (capture != null) {
            capture.muteVideo(muted);
        }
    }

    @Override
    public void muteRemoteVideo(String streamId, boolean muted) {
        // An unknown stream id is ignored without any callback.
        IRtcPlayer player = players.get(streamId);
        if (player != null) {
            player.muteVideo(muted);
        }
    }

    @Override
    public void muteRemoteAudio(String streamId, boolean muted) {
        IRtcPlayer iRtcPlayer = players.get(streamId);
        if (iRtcPlayer != null) {
            iRtcPlayer.muteAudio(muted);
        }
    }

    @Override
    public void muteAllRemoteVideo(boolean muted) {
        // This also reaches players that unsubscribe has stopped, since they stay in the map.
        for (Map.Entry<String, IRtcPlayer> iRtcPlayerEntry : players.entrySet()) {
            IRtcPlayer value = iRtcPlayerEntry.getValue();
            if (value != null) {
                value.muteVideo(muted);
            }
        }

    }

    @Override
    public void muteAllRemoteAudio(boolean muted) {
        for (Map.Entry<String, IRtcPlayer> iRtcPlayerEntry : players.entrySet()) {
            IRtcPlayer value = iRtcPlayerEntry.getValue();
            if (value != null) {
                value.muteAudio(muted);
            }
        }
    }

    @Override
    public void destroy(DestroyCallback destroyCallback) {
        // The superclass runs first, then stats stop, then the SDK objects are released. shutdown
        // cancels the periodic task, and a report already running finishes first.
        super.destroy(destroyCallback);

        // 停止数据统计
        if (statsExecutor != null) {
            statsExecutor.shutdown();
        }

        playerViewModes.clear();

        // Taking the same lock as reportStatistics means a running report can finish before
        // capture is nulled and the players are destroyed, and a later one then sees a null
        // capture and an empty map.
        synchronized (this) {
        if (capture != null) {
            capture.setVideoAdaptiveRotation(false);
            TalMediaSdk.destroyRtcCapture(capture);
            capture = null;
        }

        for (Map.Entry<String, IRtcPlayer> iRtcPlayerEntry : players.entrySet()) {
            IRtcPlayer value = iRtcPlayerEntry.getValue();
            if (value != null) {
                TalMediaSdk.destroyRtcPlayer(value);
            }
        }

        players.clear();
        }

        // 延迟通知销毁成功
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Iterator<DestroyCallback> iterator = destroyListeners.iterator();
                while (iterator.hasNext()) {
                    DestroyCallback callback = iterator.next();
                    if (callback != null) {
                        callback.destroySuccess();
                        iterator.remove();
                    }
                }

            }
        }, 500);
    }

    @Override
    public boolean isInitialized() {
        if (capture != null) {
            return capture.isAudioMuted();
        }
        return false;
    }

    @Override
    public void pause() {
        if (capture != null) {
            capture.stopPreview(false);
        }
    }

    @Override
    public void resume() {
        if (capture != null) {
            capture.startPreview();
        }
    }

    @Override
    public boolean isSubscribed(String streamId) {
        IRtcPlayer player = players.get(streamId);
        if (player == null) {
            return false;
        }
        return player.isMutedAudio();
    }

    @Override
    public boolean enableMirror(boolean enabled) {
        return capture != null;
    }

    @Override
    public String getSdkVersion() {
        // EngineType.RTC.name() is "RTC", so this always returns "rtc".
        return EngineType.RTC.name().toLowerCase(Locale.ENGLISH);
    }

    /**
     * As with remote views, 0 maps to 0 and any other screenMode maps to 1. The scale mode and the
     * preview view are set before startPreview, so the first frame uses them.
     */
    @Override
    public void setLocalContainer(FrameLayout localLayout, int screenMode) {
        // fit and fill  2模式
        int scaleMode = screenMode == 0 ? 0 : 1;

        // 先清空
        localLayout.removeAllViews();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The local preview uses a SurfaceView, while remote streams render into a TextureView.
        SurfaceView surfaceView = new SurfaceView(localLayout.getContext());
        surfaceView.setLayoutParams(params);
        localLayout.addView(surfaceView);

        // 缩放模式
        capture.SetPlayerViewContentMode(scaleMode);
        // 渲染本地画面
        capture.setPreviewView(surfaceView);

        capture.startPreview();

        previewing = true;
    }

    @Override
    public void stopPreview() {
        // Passes true, whereas stopPublish and pause pass false.
        capture.stopPreview(true);

        previewing = false;
    }

    @Override
    public void startRecord(String url, String stream) {
        // A new message replaces any earlier one, so stopRecord always targets the most recent
        // start.
        recordingMsg = new RtcSdkCommon.TALRtmpRecordingMsg();
        recordingMsg.m_cmd = RtcSdkCommon.TALRtmpRecordCmd.TALRecordingCmdStart.getValue();
        recordingMsg.m_rtmpPublishAll = true;
        recordingMsg.m_streamId = pushStreamId;
        recordingMsg.m_rtmpUrl = new String[]{String.format(Locale.ENGLISH, "%s/%s", url, stream)};

        RtcSdkCommon.SendRtmpRecordingMsg(recordingMsg, new RtcSdkCommon.OnRecordRspListener() {
            @Override
            public void OnRecordRsp(RtcSdkCommon.TALRtmpRecordingRspMsg talRtmpRecordingRspMsg) {
                Log.d(TAG, "录制 -> " + talRtmpRecordingRspMsg.m_rsp.toString());
                for (RtcEventListener listener : callbacks) {
                    // Every listener gets onRecordStarted on TALRecordingResOK, otherwise
                    // onRecordStatus(12).
                    if (talRtmpRecordingRspMsg.m_rsp == RtcSdkCommon.TALRtmpRecordRsp.TALRecordingResOK) {
                        listener.onRecordStarted();
                    } else {
                        // 开始录制失败
                        listener.onRecordStatus(12);
                    }
                }
            }
        });
    }

    @Override
    public void stopRecord() {
        // Nothing to stop unless startRecord has run; the same message is reused, so the stop targets
        // the stream id and URL that were started.
        if (recordingMsg == null) {
            return;
        }
        // The stop command is written into the message sent at start.
        recordingMsg.m_cmd = RtcSdkCommon.TALRecordingCmdStop;
        RtcSdkCommon.SendRtmpRecordingMsg(recordingMsg, new RtcSdkCommon.OnRecordRspListener() {
            @Override
            public void OnRecordRsp(RtcSdkCommon.TALRtmpRecordingRspMsg talRtmpRecordingRspMsg) {
                Log.d(TAG, "停止录制 -> " + talRtmpRecordingRspMsg.m_rsp.toString());

                // Both outcomes go through onRecordStatus: 11 for TALRecordingResOK, 12 for
                // anything else.
                int code = (talRtmpRecordingRspMsg.m_rsp == RtcSdkCommon.TALRtmpRecordRsp.TALRecordingResOK)
                        ? 11 :
                        12;

                for (RtcEventListener listener : callbacks) {
                    listener.onRecordStatus(code);
                }
            }
        });
    }

    @Override
    public void enableLocalAudio(boolean enabled) {
        // The flag is inverted: enabled true unmutes, and false mutes.
        capture.muteAudio(!enabled);
    }

    /**
     * 开启统计
     */
    private void startStatisticsTimer() {
        // The first run has a delay of 0, then runs repeat every 2 seconds on the single stats
        // thread until destroy shuts the executor down.
        statsExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                reportStatistics();
            }
        }, 0, 2, TimeUnit.SECONDS);
    }

    /**
     * 数据统计
     */
    private synchronized void reportStatistics() {
        // Synchronized on this, like destroy and the players put, so capture and the players map
        // cannot be released mid-report. Only the first statistics entry of each object is read.
        // Listener dispatch is handed to postToExecutor and happens only when volumeListeners is
        // non-null; when it is null, the stats callbacks are skipped too.
        if (capture != null) {
            final CaptureMediaStatistics[] statistics = capture.getStatistics();
            if (statistics != null && statistics.length > 0) {
                // 丢包率
                localStats.setPacketLossRate(String.valueOf(statistics[0].v.pktLostRate));
                // 网络质量
                localStats.setNetworkQuality(String.valueOf(statistics[0].v.streamNetworkQuality));
                // 抖动
                localStats.setJitter(String.valueOf(statistics[0].v.jitter));
                // 码率
                localStats.setBitrate(String.valueOf(statistics[0].v.codecBitRate));
                // 帧数
                localStats.setFrameRate(String.valueOf(statistics[0].v.codecFrameRate));
                // 实时音量
                final int volume = capture.getRealTimeVolumeLevel();
                if (volumeListeners != null) {
                    postToExecutor(new Runnable() {
                        @Override
                        public void run() {
                            // Local quality is reported with first argument 0, and remote quality
                            // with 1.
                            final int quality = mapNetworkQuality(statistics[0].v.streamNetworkQuality);
                            for (NetworkQualityListener listener : volumeListeners) {
                                listener.onLocalVolume(pushStreamId, scaleVolume(volume));
                            }

                            for (RtcEventListener rtcEventListener : callbacks) {
                                rtcEventListener.onLocalStats(pushStreamId, localStats);
                                rtcEventListener.onNetworkQuality(0, quality, pushStreamId);
                            }
                        }
                    });
                }
            }
        }
        // Stopped players stay in the map, so they are still polled; an entry is reported only if
        // it returns a non-empty statistics array.
        if (!players.isEmpty()) {
            for (Map.Entry<String, IRtcPlayer> entry : players.entrySet()) {
                IRtcPlayer player = entry.getValue();
                final PlayMediaStatistics[] statistics = player.getStatistics();
                if (statistics != null && statistics.length > 0) {
                    // Captured so the posted task reports the stream id of this loop iteration.
                    final String key = entry.getKey();
                    // A new object per player, so a posted task reports this player's values.
                    final EngineCallback remoteStats = new EngineCallback();
                    // 丢包率
                    remoteStats.setPacketLossRate(String.valueOf(statistics[0].v.pktLostRate));
                    // 网络质量
                    remoteStats.setNetworkQuality(String.valueOf(statistics[0].v.streamNetworkQuality));
                    // 抖动
                    remoteStats.setJitter(String.valueOf(statistics[0].v.jitter));
                    // 码率
                    remoteStats.setBitrate(String.valueOf(statistics[0].v.codecBitRate));
                    // 帧数
                    remoteStats.setFrameRate(String.valueOf(statistics[0].v.codecFrameRate));
                    // 实时音量
                    final int volume = entry.getValue().getRealTimeVolumeLevel();
                    if (volumeListeners != null) {
                        postToExecutor(new Runnable() {
                            @Override
                            public void run() {
                                for (NetworkQualityListener listener : volumeListeners) {
                                    listener.onRemoteVolume(key, scaleVolume(volume));
                                }
                                for (RtcEventListener rtcEventListener : callbacks) {
                                    rtcEventListener.onRemoteStats(key, remoteStats);
                                    rtcEventListener.onNetworkQuality(1, mapNetworkQuality(statistics[0].v.streamNetworkQuality), key);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 网络质量映射：1、2和-1都视为3，其余不变
     */
    private int mapNetworkQuality(int quality) {
        // 1 is first raised to 2, and then 2 or -1 becomes 3: for example 1 gives 3, -1 gives 3,
        // and 4 stays 4. Values 0 and 3 also pass through unchanged.
        if (quality == 1) {
            quality = 2;
        }

        return quality == 2 || quality == -1 ? 3 : quality;
    }

    /**
     * 映射音量归一，放大1.5倍并限制在[0,100]
     */
    private int scaleVolume(int level) {
        // The level is multiplied by 1.5, cut to an int, then clamped to 0..100. For example 40
        // gives 60, 80 gives 120 and then 100, and -5 gives -7.5, cut to -7, and then 0.
        int scaledVolume = (int)((double)level * 1.5);
        if (scaledVolume < 0) {
            scaledVolume = 0;
        } else if (scaledVolume > 100) {
            scaledVolume = 100;
        }
        return scaledVolume;
    }

    /**
     * Turns player status changes into onPlaySuccess and onPlayStopped calls on the shared
     * listener list, ignoring other statuses. The stop flag suppresses repeat stops until the
     * stream is ready again. For the sequence Stopped, Stopped, Ready, Stopped, listeners get a
     * stop, then a success, then a second stop.
     */
    public static class PlayerStatusListener implements IRtcPlayer.OnStatusChangedListener {

        /**
         * This is the engine's callbacks list itself, so listeners added later are notified too.
         */
        private List<RtcEventListener> listeners;

        private String streamId;

        // 流关闭只回调一次
        private boolean stopNotified = false;

        public PlayerStatusListener(String streamId, List<RtcEventListener> list) {
            this.streamId = streamId;
            this.listeners = list;
        }

        @Override
        public void onStatus(IRtcPlayer.TALPlayerStatus status) {
            switch (status) {
                case TALPlayerStatusStopped:
                    // 已回调过停止则不再回调
                    if (stopNotified) {
                        return;
                    }

                    if (!listeners.isEmpty()) {
                        for (RtcEventListener listener : listeners) {
                            listener.onPlayStopped(streamId);
                        }
                    }
                    stopNotified = true;
                    break;
                case TALPlayerStatusStreamReady:
                    // 流准备好
                    if (!listeners.isEmpty()) {
                        for (RtcEventListener listener : listeners) {
                            listener.onPlaySuccess(streamId);
                        }
                    }
                    stopNotified = false;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps capture events to publish callbacks for the stream id given at startPublish.
     * Camera-open success is ignored, and any other event whose isError is true becomes
     * onEngineError.
     */
    public static class CaptureStatusListener implements CaptureCommon.OnStatusChangedListener {

        private List<RtcEventListener> listeners;

        private String streamId;

        public CaptureStatusListener(String streamId, List<RtcEventListener> list) {
            this.streamId = streamId;
            this.listeners = list;
        }

        private void notifyError(int code, String error) {
            if (!listeners.isEmpty()) {
                for (RtcEventListener listener : listeners) {
                    listener.onEngineError(code, error);
                }
            }
        }

        @Override
        public void OnCaptureEvent(CaptureCommon.CaptureEvent event, int msg) {
            switch (event) {
                case CAPTURE_EVENT_CAMERA_OPEN_SUCCESS:
                    break;
                case CAPTURE_EVENT_PUBLISH_STARTED:
                    if (!listeners.isEmpty()) {
                        for (RtcEventListener listener : listeners) {
                            listener.onPublishSuccess(streamId);
                        }
                    }
                    break;
                case CAPTURE_EVENT_PUBLISH_STOPPED:
                    if (!listeners.isEmpty()) {
                        for (RtcEventListener listener : listeners) {
                            listener.onPublishStopped(streamId);
                        }
                    }
                    break;
                default:
                    // Non-error events not listed above are dropped; error events pass the SDK's
                    // own value as the code and the enum name as the message.
                    if (event.isError()) {
                        notifyError(event.getValue(), event.toString());
                    }
                    break;
            }
        }
    }
}
