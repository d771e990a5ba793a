// Stand-in for the Agora RTC SDK (io.agora.rtc, not available here). No media flows: engines of
// this process that join the same channel name see each other, and each engine reports to its
// handler what the SDK would (join and leave, remote users joining, leaving and muting, the first
// frame of a remote video once a view is set up for it, network quality, stream statistics and
// volume indications of level 0).
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RtcEngine {
    private static final Map<String, List<RtcEngine>> CHANNELS = new ConcurrentHashMap<>();
    private static final ScheduledExecutorService CALLBACKS = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "agora-callbacks");
        thread.setDaemon(true);
        return thread;
    });
    private static final List<RtcEngine> LIVE = new CopyOnWriteArrayList<>();

    private final IRtcEngineEventHandler handler;
    private final Map<Integer, Boolean> remoteAudioMuted = new ConcurrentHashMap<>();
    private final Map<Integer, Boolean> remoteVideoMuted = new ConcurrentHashMap<>();
    private final Set<Integer> remoteViews = ConcurrentHashMap.newKeySet();
    private final Set<Integer> framesShown = ConcurrentHashMap.newKeySet();
    private VideoEncoderConfiguration encoderConfig;
    private String channel;
    private int uid;
    private int clientRole = IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER;
    private boolean videoEnabled;
    private boolean localVideoMuted;
    private boolean localAudioMuted;
    private boolean defaultMuteRemoteAudio;
    private int volumeInterval;
    private ScheduledFuture<?> ticker;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        RtcEngine engine = new RtcEngine(handler);
        LIVE.add(engine);
        return engine;
    }

    /**
     * Destroys the oldest engine still alive (the SDK allows one per app), leaving its channel
     * first.
     */
    public static synchronized void destroy() {
        if (!LIVE.isEmpty()) {
            RtcEngine engine = LIVE.remove(0);
            engine.leaveChannel();
        }
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setLogFile(String path) {
        return 0;
    }

    public int setParameters(String parameters) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        encoderConfig = config;
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    public int setDefaultMuteAllRemoteAudioStreams(boolean muted) {
        defaultMuteRemoteAudio = muted;
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean speaker) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean speaker) {
        return 0;
    }

    public int setLocalVideoMirrorMode(int mode) {
        return 0;
    }

    public int setLocalRenderMode(int mode) {
        return 0;
    }

    public int setRemoteRenderMode(int uid, int mode) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        remoteViews.add(canvas.uid);
        showFirstFrames();
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        announceVideo();
        return 0;
    }

    public int startPreview() {
        post(() -> handler.onFirstLocalVideoFrame(width(), height(), 0));
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    /**
     * Volume indications every interval ms while in a channel; 0 or less turns them off.
     */
    public int enableAudioVolumeIndication(int interval, int smooth) {
        volumeInterval = interval;
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        return muteLocalVideoStream(!enabled);
    }

    public int enableLocalAudio(boolean enabled) {
        return muteLocalAudioStream(!enabled);
    }

    public int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        for (RtcEngine other : others()) {
            post(() -> other.handler.onUserMuteVideo(uid, muted));
        }
        if (!muted) {
            announceVideo();
        }
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        for (RtcEngine other : others()) {
            post(() -> other.handler.onUserMuteAudio(uid, muted));
        }
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        remoteAudioMuted.put(uid, muted);
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        remoteVideoMuted.put(uid, muted);
        showFirstFrames();
        return 0;
    }

    /**
     * Joins channelName as uid (0 picks one); -17 when already in a channel.
     */
    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channel != null) {
            post(() -> handler.onApiCallExecuted(17, "rtc.api.join_channel", ""));
            return -17;
        }
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : (int) (System.nanoTime() & 0x7fffffff);
        List<RtcEngine> members = CHANNELS.computeIfAbsent(channelName, k -> new CopyOnWriteArrayList<>());
        members.add(this);
        post(() -> handler.onJoinChannelSuccess(channelName, uid, 0));
        for (RtcEngine other : others()) {
            remoteAudioMuted.put(other.uid, defaultMuteRemoteAudio);
            other.remoteAudioMuted.put(uid, other.defaultMuteRemoteAudio);
            post(() -> handler.onUserJoined(other.uid, 0));
            post(() -> other.handler.onUserJoined(uid, 0));
        }
        announceVideo();
        showFirstFrames();
        ticker = CALLBACKS.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
        return 0;
    }

    public synchronized int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        List<RtcEngine> others = others();
        List<RtcEngine> members = CHANNELS.get(channel);
        if (members != null) {
            members.remove(this);
        }
        for (RtcEngine other : others) {
            post(() -> other.handler.onUserOffline(uid, 0));
        }
        if (ticker != null) {
            ticker.cancel(false);
        }
        channel = null;
        framesShown.clear();
        for (RtcEngine other : others) {
            other.framesShown.remove(uid);
        }
        post(() -> handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
        return 0;
    }

    private void announceVideo() {
        for (RtcEngine other : others()) {
            other.showFirstFrames();
        }
    }

    /**
     * The first frame of each remote video that is published, not muted here, and has a view.
     */
    private void showFirstFrames() {
        for (RtcEngine other : others()) {
            if (other.publishing() && remoteViews.contains(other.uid)
                    && !Boolean.TRUE.equals(remoteVideoMuted.get(other.uid)) && framesShown.add(other.uid)) {
                post(() -> handler.onFirstRemoteVideoFrame(other.uid, other.width(), other.height(), 0));
            }
        }
    }

    private boolean publishing() {
        return channel != null && videoEnabled && !localVideoMuted
                && clientRole == IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER;
    }

    /**
     * Each second: network quality and statistics; volumes at their own interval.
     */
    private void tick() {
        if (channel == null) {
            return;
        }
        handler.onNetworkQuality(0, 1, 1);
        IRtcEngineEventHandler.LocalVideoStats local = new IRtcEngineEventHandler.LocalVideoStats();
        if (publishing()) {
            local.sentFrameRate = encoderConfig == null ? 15 : encoderConfig.frameRate;
            local.sentBitrate = 0;
        }
        handler.onLocalVideoStats(local);
        List<IRtcEngineEventHandler.AudioVolumeInfo> speakers = new ArrayList<>();
        if (!localAudioMuted) {
            speakers.add(new IRtcEngineEventHandler.AudioVolumeInfo(0, 0));
        }
        for (RtcEngine other : others()) {
            handler.onNetworkQuality(other.uid, 1, 1);
            handler.onRemoteVideoTransportStats(other.uid, 0, 0, 0);
            IRtcEngineEventHandler.RemoteVideoStats remote = new IRtcEngineEventHandler.RemoteVideoStats();
            remote.uid = other.uid;
            if (other.publishing() && !Boolean.TRUE.equals(remoteVideoMuted.get(other.uid))) {
                remote.receivedFrameRate = other.encoderConfig == null ? 15 : other.encoderConfig.frameRate;
            }
            handler.onRemoteVideoStats(remote);
            if (!other.localAudioMuted && !Boolean.TRUE.equals(remoteAudioMuted.get(other.uid))) {
                speakers.add(new IRtcEngineEventHandler.AudioVolumeInfo(other.uid, 0));
            }
        }
        if (volumeInterval > 0) {
            handler.onAudioVolumeIndication(speakers.toArray(new IRtcEngineEventHandler.AudioVolumeInfo[0]), 0);
        }
    }

    private List<RtcEngine> others() {
        List<RtcEngine> result = new ArrayList<>();
        List<RtcEngine> members = channel == null ? null : CHANNELS.get(channel);
        if (members != null) {
            for (RtcEngine member : members) {
                if (member != this) {
                    result.add(member);
                }
            }
        }
        return result;
    }

    private int width() {
        return encoderConfig == null ? 640 : encoderConfig.dimensions.width;
    }

    private int height() {
        return encoderConfig == null ? 480 : encoderConfig.dimensions.height;
    }

    private static void post(Runnable runnable) {
        CALLBACKS.execute(runnable);
    }
}
