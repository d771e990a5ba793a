/*
 * Implements the RTC engine on the Agora SDK. The constructor creates the SDK engine with
 * eventHandler and applies the encoder, audio and volume-report settings. Callers then pick a
 * channel profile, join a channel, bind local and remote SurfaceViews, and control publishing and
 * subscription through mute calls. Peer ids are cut at the first underscore and parsed as Agora
 * integer uids, and two maps record per-uid stream state. SDK events arriving in eventHandler
 * update the shared stats and are passed on to the registered listeners through the background
 * executor.
 */
package com.cytato.rtc;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cytato.commonutils.storage.StorageUtils;
import com.cytato.commonutils.thread.ThreadFactoryBuilder;
import com.cytato.rtc.EngineConfig;
import com.cytato.rtc.EngineType;
import com.cytato.rtc.event.DestroyCallback;
import com.cytato.rtc.event.NetworkQualityListener;
import com.cytato.rtc.event.RtcEventListener;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

/**
 * @Description 声网引擎类
 */
public class AgoraRtcEngine extends AbstractRtcEngine {

    public static final String TAG = "b";
    private RtcEngine engine;
    private Context context;
    private VideoEncoderConfiguration encoderConfig;


    /**
     * Uid of the last remote view set up; remote stats, remote network-quality and remote volume
     * events are reported under this one id whatever uid the SDK named.
     */
    private String remoteUid;

    /**
     * Set by setLocalContainer and cleared by destroy.
     */
    private boolean previewing;


    private boolean alive = true;
    private boolean localVideoEnabled = true;
    /**
     * Keyed by trimmed uid. Entries are added by setupRemoteView, subscribe and the per-peer mute
     * calls, and dropped by unsubscribe; the mute-all methods reach only uids already present.
     */
    private Map<String, Boolean> remoteVideoMuted = new HashMap();
    private Map<String, Boolean> remoteAudioMuted = new HashMap();
    private ScheduledExecutorService workExecutor;

    /**
     * Agora API calls return 0 on success, and results are compared with this.
     */
    private static final int AGORA_ERROR_OK = 0;
    private String localUid;

    public AgoraRtcEngine(Context context, String appId) {
        this.context = context;
        // eventHandler is a field initializer, so it is already assigned when the constructor body
        // passes it here.
        initEngine(context, appId, eventHandler);
    }

    public void initEngine(Context context, String appId, IRtcEngineEventHandler eventHandler) {
        // Any failure during setup is printed and rethrown as IllegalStateException, so the
        // constructor never returns a half-configured instance.
        try {
            engine = RtcEngine.create(context, appId, eventHandler);
            // Sets the log file for the Agora engine.
            engine.setLogFile(StorageUtils.getStoragePath(context) + "/futurecloud/");
            // 设置默认不拉流
            engine.setDefaultMuteAllRemoteAudioStreams(true);
            ThreadFactory threadFactory = new ThreadFactoryBuilder()
                    .setNameFormat("LiveStreamAgoraEngine-thread-%d").setDaemon(true)
                    .build();
            workExecutor = new ScheduledThreadPoolExecutor(1, threadFactory);
            // Width and height for the first encoder config come from EngineConfig, used with 15
            // fps, the default bitrate and adaptive orientation.
            int[] props = EngineConfig.getVideoDimensions();
            encoderConfig = new VideoEncoderConfiguration(
                    props[0],
                    props[1],
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                    EngineConfig.defaultBitrate,
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);
            engine.setAudioProfile(5, 3);
            engine.setVideoEncoderConfiguration(encoderConfig);
            // Volume reports every 1000 ms with smoothing 3 drive onAudioVolumeIndication below.
            engine.enableAudioVolumeIndication(1000, 3);
            engine.setDefaultAudioRoutetoSpeakerphone(true);
            engine.setLocalVideoMirrorMode(Constants.VIDEO_MIRROR_MODE_DISABLED);

            com.orhanobut.logger.Logger.d("sdk version ---> agora = " + RtcEngine.getSdkVersion());
        } catch (Exception e) {

            e.printStackTrace();
            throw new IllegalStateException("agora init erro");
        }
    }

    @Override
    public void setVideoProfile(int videoProfile) {
        super.setVideoProfile(videoProfile);

        // 0 selects the communication profile; any other value selects live broadcasting and makes
        // this client a broadcaster.
        if (videoProfile == 0) {
            // COMMUNICATION
            engine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
        } else {
            // LIVE_BROADCASTING
            engine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            engine.setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
        }
    }

    @Override
    public void startRemoteContainer(String uid, FrameLayout container, int renderMode) {
        // Any previous renderer is removed, so the container holds one full-size SurfaceView bound
        // to the given uid.
        container.removeAllViews();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        SurfaceView mSurfaceView = RtcEngine.CreateRendererView(container.getContext());
        mSurfaceView.setLayoutParams(layoutParams);
        container.addView(mSurfaceView);
        setupRemoteView(uid, mSurfaceView, renderMode);
    }

    /**
     * 订阅远端音频流
     *
     * @param peerId 参加者id
     */
    @Override
    public void subscribe(String peerId) {
        // The peer id is trimmed and parsed as an integer; if parsing fails, the exception is
        // printed and the map is left unchanged. Otherwise the audio entry is set to true, meaning
        // audio is on.
        String uid = parseUid(peerId);
        try {
            // 先关后开
            engine.muteRemoteAudioStream(Integer.parseInt(uid), true);
            engine.muteRemoteAudioStream(Integer.parseInt(uid), false);
            remoteAudioMuted.put(uid, true);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * 取消订阅远端视频流/音频流
     *
     * @param peerId 参加者id
     */
    @Override
    public void unsubscribe(String peerId) {
        String uid = parseUid(peerId);
        int userId = 0;
        try {
            userId = Integer.parseInt(uid);
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Starts as success, so a video stream already counted as off does not block the
        // onPlayStopped notification.
        int muteVideo = AGORA_ERROR_OK;

        // 只有当远端用户的视频未关闭时，才可以调用关闭视频流

        if (!isRemoteVideoMuted(uid)) {
            muteVideo = engine.muteRemoteVideoStream(userId, true);
        }
        int muteAudio = engine.muteRemoteAudioStream(userId, true);
        // Listeners get onPlayStopped only when both calls return 0. The map entries are removed
        // either way.
        if (muteVideo == AGORA_ERROR_OK && muteAudio == AGORA_ERROR_OK) {
            for (RtcEventListener rtcCallback : callbacks) {
                rtcCallback.onPlayStopped(peerId);
            }
        }
        remoteVideoMuted.remove(uid);
        remoteAudioMuted.remove(uid);

    }


    /**
     * 设置本地用户id
     *
     * @param peerId 本地用户id
     */
    @Override
    public void startPublish(String peerId) {
        // Only records the id that later publish-success, publish-stopped, local stats, local
        // network and local volume callbacks carry.
        this.localUid = peerId;
    }


    /**
     * 设置本地渲染窗口
     *
     * @param container  渲染容器
     * @param renderMode 渲染模式
     */
    @Override
    public void setLocalContainer(FrameLayout container, int renderMode) {
        container.removeAllViews();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        SurfaceView mSurfaceView = RtcEngine.CreateRendererView(container.getContext());
        // The local surface is put on the media overlay layer so it draws above a remote
        // SurfaceView it overlaps.
        mSurfaceView.setZOrderMediaOverlay(true);
        mSurfaceView.setLayoutParams(layoutParams);
        container.addView(mSurfaceView);
        // renderMode 0 maps to FIT and any other value to HIDDEN; setupRemoteView uses the same
        // rule.
        int agoraRenderMode = Constants.RENDER_MODE_FIT;
        if (renderMode != 0) {
            agoraRenderMode = Constants.RENDER_MODE_HIDDEN;
        }
        // Uid 0 in the canvas binds the local camera; video is then enabled, preview started and
        // previewing set to true.
        engine.setupLocalVideo(new VideoCanvas(mSurfaceView, agoraRenderMode, 0));
        engine.setLocalRenderMode(agoraRenderMode);
        engine.enableVideo();
        engine.startPreview();
        previewing = true;
    }

    /**
     * 设置视频大小
     *
     * @param width  宽度
     * @param height 高度
     */
    @Override
    public void setVideoSize(int width, int height) {
        // Changes the shared encoderConfig in place and switches its bitrate to customBitrate;
        // resetVideoSize restores defaultDimensions and defaultBitrate on the same object.
        encoderConfig.dimensions = new VideoEncoderConfiguration.VideoDimensions(width, height);
        encoderConfig.bitrate = EngineConfig.customBitrate;
        engine.setVideoEncoderConfiguration(encoderConfig);

    }

    /**
     * 恢复默认视频编码配置
     */
    @Override
    public void resetVideoSize() {
        encoderConfig.dimensions = new VideoEncoderConfiguration.VideoDimensions(EngineConfig.defaultDimensions[0], EngineConfig.defaultDimensions[1]);
        encoderConfig.bitrate = EngineConfig.defaultBitrate;
        engine.setVideoEncoderConfiguration(encoderConfig);
    }

    /**
     * 停止预览
     */
    @Override
    public void stopPreview() {
        engine.stopPreview();
    }

    /**
     * 服务器录制，暂不支持
     */
    @Override
    public void startRecord(String cid, String message) {
        Log.w(TAG, "暂不支持服务器录制");
    }

    @Override
    public void stopRecord() {
        Log.w(TAG, "暂不支持服务器录制");

    }


    /**
     * 设置本地麦克风
     *
     * @param enabled true 开启本地音频，false 静音
     */
    @Override
    public void enableLocalAudio(boolean enabled) {
        // Mutes or unmutes the outgoing microphone stream without stopping capture, unlike pause,
        // which disables local audio.
        engine.muteLocalAudioStream(!enabled);
    }

    /**
     * 停止预览并关闭本地音视频推流
     */
    @Override
    public void stopPublish() {
        engine.stopPreview();
        int videoResult = engine.muteLocalVideoStream(true);
        int recordResult = engine.muteLocalAudioStream(true);
        // Listeners are told via onPublishStopped(localUid) only when both mutes return 0.
        if (videoResult == AGORA_ERROR_OK && recordResult == AGORA_ERROR_OK) {
            for (RtcEventListener rtcCallback : callbacks) {
                rtcCallback.onPublishStopped(localUid);
            }
        }
    }

    @Override
    public void destroy(DestroyCallback listener) {
        // The base call stores or clears the destroy callback and empties both listener lists
        // first, so events passed on after this point find the lists empty unless listeners are
        // added again.
        super.destroy(listener);
        previewing = false;
        alive = false;
        localVideoEnabled = false;
        leaveChannel();
        RtcEngine.destroy();
        Log.i(TAG, "destroy: 音视频销毁成功【声网】");
        // After 500 ms on the background executor, each non-null destroy callback is fired once
        // and removed, so a later destroy does not fire it again.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Iterator<DestroyCallback> iterator = destroyListeners.iterator();
                while (iterator.hasNext()) {
                    DestroyCallback destroyCallback = iterator.next();
                    if (destroyCallback != null) {
                        destroyCallback.destroySuccess();
                        iterator.remove();
                    }
                }
            }
        }, 500);
    }

    /**
     * 引擎是否已销毁
     */
    @Override
    public boolean isInitialized() {
        // Returns true once destroy has run, since alive is only cleared there.
        return !alive;
    }


    /**
     * 获取远端视频流状态，判断是否通过muteRemoteVideo 或者 muteRemoteRenderMode静音或者关闭了视频
     *
     * @param peerId 参加者id
     * @return true 视频关闭
     */
    public boolean isRemoteVideoMuted(String peerId) {
        // Map values hold "not muted". A missing entry or false counts as muted. Example: after
        // muteRemoteVideo(id, false) the entry is true and this returns false.
        return remoteVideoMuted.get(peerId) == null || !remoteVideoMuted.get(peerId);
    }

    /**
     * 暂停视频通话 暂时只是关闭视频和声音 没有停止推流
     */
    @Override
    public void pause() {
        // Disables local capture of video and audio through enableLocalVideo and enableLocalAudio;
        // resume turns both back on. The mute maps and listeners are not touched.
        engine.enableLocalVideo(false);
        engine.enableLocalAudio(false);
    }

    /**
     * 继续视频通话
     */
    @Override
    public void resume() {
        engine.enableLocalVideo(true);
        engine.enableLocalAudio(true);
    }

    /**
     * 是否有订阅
     *
     * @param peerId 参加者id
     * @return true：未订阅
     */
    @Override
    public boolean isSubscribed(String peerId) {
        // Reads the audio map: a missing entry or false gives true, and an entry that subscribe or
        // setupRemoteView set to true gives false.
        return remoteAudioMuted.get(peerId) == null || !remoteAudioMuted.get(peerId);
    }

    /**
     * 是否开启本地视频镜像
     *
     * @param enabled true 开启镜像
     */
    @Override
    public boolean enableMirror(boolean enabled) {
        // With a null engine nothing changes, yet true is still returned.
        if (engine != null) {
            if (enabled) {
                engine.setLocalVideoMirrorMode(Constants.VIDEO_MIRROR_MODE_ENABLED);
            } else {
                //关视频镜像，远端画面也不需要镜像渲染
                engine.setLocalVideoMirrorMode(Constants.VIDEO_MIRROR_MODE_DISABLED);
                engine.setParameters("{\"che.video.enableRemoteViewMirror\":false}");
            }
        }
        return true;
    }

    /**
     * 获取引擎类型名称
     */
    @Override
    public String getSdkVersion() {
        // Returns the lowercased engine type name; Locale.ENGLISH keeps the result independent of
        // the device locale.
        return EngineType.AGORA.name().toLowerCase(Locale.ENGLISH);
    }

    private void setupRemoteView(String uid, SurfaceView surfaceView, int renderMode) {
        try {
            // remoteUid is assigned before parsing. A non-numeric id is caught and logged, leaving
            // only that field changed; otherwise both streams are unmuted and both map entries set
            // to true.
            this.remoteUid = parseUid(uid);
            int agoraId = Integer.parseInt(remoteUid);
            int agoraRenderMode = Constants.RENDER_MODE_FIT;
            if (renderMode != 0) {
                agoraRenderMode = Constants.RENDER_MODE_HIDDEN;
            }
            engine.setupRemoteVideo(new VideoCanvas(surfaceView, agoraRenderMode, agoraId));
            engine.setRemoteRenderMode(agoraId, agoraRenderMode);
            engine.muteRemoteAudioStream(agoraId, false);
            engine.muteRemoteVideoStream(agoraId, false);
            remoteVideoMuted.put(remoteUid, true);
            remoteAudioMuted.put(remoteUid, true);
        } catch (Exception e) {

            e.printStackTrace();
            Log.e(TAG, "agora play uid exception");
        }
    }


    /**
     * 设置静音，本地视频
     *
     * @param muted true 为静音
     */
    @Override
    public void muteLocalVideo(boolean muted) {
        int rc = engine.muteLocalVideoStream(muted);
        if (rc == AGORA_ERROR_OK) {
            for (RtcEventListener rtcCallback : callbacks) {
                rtcCallback.onPublishStopped(localUid);
            }
        }
        // Follows the requested state whatever rc the SDK returned.
        this.localVideoEnabled = !muted;
    }


    /**
     * 静音远端视频流
     *
     * @param peerId 参加者id
     * @param muted  true 为静音
     */
    @Override
    public void muteRemoteVideo(String peerId, boolean muted) {
        try {
            String remoteId = parseUid(peerId);
            engine.muteRemoteVideoStream(Integer.parseInt(remoteId), muted);
            // Stores the inverse of muted, matching the true-means-on reading in
            // isRemoteVideoMuted.
            this.remoteVideoMuted.put(remoteId, !muted);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * 静音远端音频流
     *
     * @param peerId 参加者id
     * @param muted  true 为静音
     */
    @Override
    public void muteRemoteAudio(String peerId, boolean muted) {
        try {
            String remoteId = parseUid(peerId);
            engine.muteRemoteAudioStream(Integer.parseInt(remoteId), muted);
            remoteAudioMuted.put(remoteId, !muted);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 设置静音，远端视频
     *
     * @param muted true 为静音
     */
    @Override
    public void muteAllRemoteVideo(boolean muted) {
        // Only uids already in the map are touched. Replacing the value of an existing key is not
        // a structural change, so the keySet iteration does not throw
        // ConcurrentModificationException.
        for (String peerId : remoteVideoMuted.keySet()) {
            engine.muteRemoteVideoStream(Integer.parseInt(peerId), muted);
            remoteVideoMuted.put(peerId, !muted);
        }

    }

    /**
     * 设置静音，远端音频
     *
     * @param enabled true 为静音
     */
    @Override
    public void muteAllRemoteAudio(boolean muted) {
        // Same as muteAllRemoteVideo, applied to the audio map.
        for (String peerId : remoteAudioMuted.keySet()) {
            engine.muteRemoteAudioStream(Integer.parseInt(peerId), muted);
            remoteAudioMuted.put(peerId, !muted);
        }
    }

    /**
     * 加入房间
     *
     * @param cid      房间id
     * @param account  用户id
     * @param userName 未使用
     */
    @Override
    public void joinChannel(String cid, String account, String userName) {
        try {
            // Passes no token, channel cid, a fixed optional-info string and the account parsed as
            // the Agora uid; a non-numeric account is caught, and the join and the speakerphone
            // call are both skipped.
            engine.joinChannel(null, cid, "extra optional data userName", Integer.parseInt(account));
            engine.setEnableSpeakerphone(true);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * 离开房间
     */
    @Override
    public void leaveChannel() {
        // Called directly by users of the engine and from destroy before the SDK instance is
        // released.
        engine.leaveChannel();
    }


    /**
     * uid 修复
     *
     * @param peerId 参加者Id
     * @return 正确的peerId
     */
    private String parseUid(String peerId) {
        // Keeps the text before the first underscore, so "1234_x" becomes "1234"; ids without an
        // underscore pass through unchanged.
        if (peerId.contains("_")) {
            return peerId.substring(0, peerId.indexOf("_"));
        }
        return peerId;
    }

    /**
     * Maps SDK quality 1, 2 and 3 to 0, 1 and 2; every other value, including 0, becomes 3.
     * Example: rxQuality 2 is reported as 1.
     */
    private int mapNetworkQuality(int quality) {
        switch (quality) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                return 3;
        }
    }

    @Override
    public void startRemoteContainerWithKeys(String uid, FrameLayout container, int renderMode, String[] keys) {

    }

    /**
     * Receives SDK callbacks; each handler that notifies listeners does so from a task posted to
     * the background executor, not on the SDK's calling thread.
     */
    private final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onWarning(int warn) {
            super.onWarning(warn);
        }

        @Override
        public void onError(final int err) {
            // Errors reach listeners through onEngineError(code, message), off the SDK thread.
            super.onError(err);
            Log.e(TAG, "onError: 【声网】" + err);
            postToExecutor(new Runnable() {
                @Override
                public void run() {
                    for (RtcEventListener rtcCallback : callbacks) {
                        rtcCallback.onEngineError(err, "agora onError code:" + err);
                    }
                }
            });
        }

        @Override
        public void onJoinChannelSuccess(final String channel, final int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);

            // Join success reaches listeners after a 500 ms delay.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (RtcEventListener rtcCallback : callbacks) {
                        rtcCallback.onJoinChannelSuccess(channel);
                    }
                }
            }, 500);
        }

        @Override
        public void onApiCallExecuted(int err, String api, String result) {
            super.onApiCallExecuted(err, api, result);
            // Only this exact code is forwarded, as onJoinChannelFailed with an empty channel.
            if (err == 17) {
                postToExecutor(new Runnable() {
                    @Override
                    public void run() {
                        for (RtcEventListener rtcCallback : callbacks) {
                            rtcCallback.onJoinChannelFailed("");
                        }
                    }
                });
            }

        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
        }

        @Override
        public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
            super.onFirstLocalVideoFrame(width, height, elapsed);
            // The first captured local frame is reported as publish success under localUid.
            postToExecutor(new Runnable() {
                @Override
                public void run() {
                    for (RtcEventListener rtcCallback : callbacks) {
                        rtcCallback.onPublishSuccess(localUid);
                    }
                }
            });
        }

        @Override
        public void onUserMuteVideo(final int uid, boolean muted) {
            super.onUserMuteVideo(uid, muted);
        }

        @Override
        public void onFirstRemoteVideoFrame(final int uid, int width, int height, int elapsed) {
            super.onFirstRemoteVideoFrame(uid, width, height, elapsed);
            Log.i(TAG, "onFirstRemoteVideoFrame: " + uid);

            // The SDK's integer uid is turned into a string for onPlaySuccess, not trimmed or
            // mapped.
            postToExecutor(new Runnable() {
                @Override
                public void run() {
                    for (RtcEventListener rtcCallback : callbacks) {
                        rtcCallback.onPlaySuccess(uid + "");
                    }
                }
            });
        }


        @Override
        public void onRemoteVideoTransportStats(int uid, int delay, int lost, int rxKBitRate) {
            super.onRemoteVideoTransportStats(uid, delay, lost, rxKBitRate);
            // Delay and loss are only stored here; they reach listeners with the next
            // onRemoteVideoStats.
            remoteStats.setDelay(delay + "");
            remoteStats.setPacketLoss(lost + "");
        }

        @Override
        public void onNetworkQuality(final int uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            // Raw quality values are stored as strings; the stats handlers below wait until these
            // are non-empty.
            remoteStats.setNetworkQuality(rxQuality + "");//远端网络状态
            localStats.setNetworkQuality(txQuality + "");//本地网络状态
            postToExecutor(new Runnable() {
                @Override
                public void run() {
                    for (RtcEventListener rtcCallback : callbacks) {
                        // Uid 0 is the local user: its uplink quality goes out as type 0 under
                        // localUid, while any other uid sends downlink quality as type 1 under
                        // remoteUid.
                        if (uid == 0) {
                            rtcCallback.onNetworkQuality(0, mapNetworkQuality(txQuality), localUid);
                        } else {
                            rtcCallback.onNetworkQuality(1, mapNetworkQuality(rxQuality), remoteUid);
                        }
                    }
                }
            });

        }

        @Override
        public void onLocalVideoStats(final LocalVideoStats stats) {
            super.onLocalVideoStats(stats);
            // Skipped until onNetworkQuality has filled the local quality, so stats are reported
            // only once a quality value exists.
            if (TextUtils.isEmpty(localStats.getNetworkQuality())) {
                return;
            }
            postToExecutor(new Runnable() {
                @Override
                public void run() {
                    // Frame rate and bitrate are written into the shared localStats, and that same
                    // object goes to each listener.
                    localStats.setFrameRate(stats.sentFrameRate + "");
                    localStats.setBitrate(stats.sentBitrate + "");
                    if (!callbacks.isEmpty()) {
                        for (RtcEventListener rtcCallback : callbacks) {
                            rtcCallback.onLocalStats(localUid, localStats);
                        }
                    }
                }
            });

        }

        @Override
        public void onRemoteVideoStats(final RemoteVideoStats stats) {
            super.onRemoteVideoStats(stats);
            if (TextUtils.isEmpty(remoteStats.getNetworkQuality())) {
                return;
            }
            postToExecutor(new Runnable() {
                @Override
                public void run() {
                    // Same pattern as local stats: received bitrate and frame rate fill the shared
                    // remoteStats, which is reported under remoteUid.
                    remoteStats.setBitrate(stats.receivedBitrate + "");
                    remoteStats.setFrameRate(stats.receivedFrameRate + "");
                    if (!callbacks.isEmpty()) {
                        for (RtcEventListener rtcCallback : callbacks) {
                            rtcCallback.onRemoteStats(remoteUid, remoteStats);
                        }
                    }
                }
            });

        }


        @Override
        public void onAudioVolumeIndication(final AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            postToExecutor(new Runnable() {
                @Override
                public void run() {
                    // Each speaker goes to every volume listener; uid 0 goes to onLocalVolume
                    // under localUid, and any other uid goes to onRemoteVolume under the single
                    // tracked remoteUid.
                    for (AudioVolumeInfo speaker : speakers) {
                        int volumeLevel = toVolumeLevel(speaker.volume);
                        for (NetworkQualityListener listener : volumeListeners) {
                            if ((speaker.uid == 0)) {
                                listener.onLocalVolume(localUid, volumeLevel);
                            } else {
                                listener.onRemoteVolume(remoteUid, volumeLevel);
                            }
                        }
                    }
                }
            });

        }

        protected int toVolumeLevel(float volume) {
            // Scales by 100/200, truncates, and caps at 100: volume 150 gives 75, and 230 gives
            // 115, which is capped to 100.
            int level = (int) ((volume * 1.0f / 200) * 100);
            return (level >= 100) ? 100 : level;
        }

    };

}
