/*
 * Wraps the Zego AVKit SDK behind AbstractRtcEngine. It handles channel login, local preview and
 * publishing, playing remote streams into a fixed pool of SDK view slots, mixing the published
 * stream out to a URL, and teardown. WeakLiveCallback turns SDK events into state changes and
 * listener calls, and re-requests failed publish and play streams after 400 ms. streamIndexes and
 * indexToStreamId map stream ids to positions in remoteViewIndexes in both directions. The
 * constructor must run SDK setup before anything else. Playback with URLs needs a successful login
 * from joinChannel first.
 */
package com.cytato.rtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.log.core.LogUtil;
import com.cytato.rtc.EngineConfig;
import com.cytato.rtc.EngineType;
import com.cytato.rtc.event.DestroyCallback;
import com.cytato.rtc.event.NetworkQualityListener;
import com.cytato.rtc.event.RtcEventListener;
import com.cytato.rtc.util.OrientationMonitor;
import com.zego.zegoavkit2.AuxData;
import com.zego.zegoavkit2.ZegoAVKit;
import com.zego.zegoavkit2.ZegoAVKitCommon;
import com.zego.zegoavkit2.ZegoAVKitCommon.ZegoRemoteViewIndex;
import com.zego.zegoavkit2.ZegoAVKitCommon.ZegoVideoViewMode;
import com.zego.zegoavkit2.ZegoAvConfig;
import com.zego.zegoavkit2.ZegoStreamExtraPlayInfo;
import com.zego.zegoavkit2.callback.ZegoAVEngineCallback;
import com.zego.zegoavkit2.callback.ZegoLiveCallback;
import com.zego.zegoavkit2.entity.ZegoUser;
import com.zego.zegoavkit2.mixstream.IZegoMixStreamExCallback;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamConfig;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamInfo;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamOutput;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamResultEx;
import com.zego.zegoavkit2.mixstream.ZegoStreamMixer;
import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * callbacks, volumeListeners, destroyListeners, localStats, remoteStats and postDelayed are used
 * below without being declared here, so they are inherited from AbstractRtcEngine.
 */
public class ZegoStreamManager extends AbstractRtcEngine {

    /**
     * Only the android Log calls use this tag; LogUtil calls carry their own text.
     */
    public static final String LOG_TAG = "d";

    /**
     * joinChannel sets START_LOG_IN, onLoginChannel sets success or failure, and leaveChannel sets
     * LOGIN_OUT. destroy logs out only from LOGIN_IN_SUCCESS, and URL playback refuses to start in
     * any other state.
     */
    private LoginState loginState = LoginState.NOT_LOGIN_IN;
    /**
     * Per-stream count of scheduled replays after abnormal play stops, capped at 100.
     * onRecvRemoteVideoFirstFrame and unsubscribe reset it to 0.
     */
    private Map<String, Integer> retryCounts = new HashMap<>();
    /**
     * Written with each play transition: START_PLAY when play is requested, PLAY_SUCCESS on the
     * first video frame, the stop states from onPlayStop, and START_CALL_STOP from unsubscribe.
     */
    private Map<String, PlayState> playStates = new HashMap<>();

    /**
     * Counts scheduled republish attempts. onPublishSucc resets it, so the cap of 100 applies to
     * consecutive failures without a success in between.
     */
    private int publishRetryCount;
    private PublishState publishState = PublishState.NOT_START_PUBLISH;
    /**
     * Last id given to startPublish. startRecord uses it as the only mix input.
     */
    private String publishStreamId;


    /**
     * Pool of SDK view slots. A stream's index in streamIndexes is a position in this list, not
     * the SDK enum value.
     */
    private List<ZegoRemoteViewIndex> remoteViewIndexes = new ArrayList<>();
    /**
     * Stream id to list position. getOrAllocateIndex and unsubscribe keep it in step with
     * indexToStreamId, and destroy clears both.
     */
    private Map<String, Integer> streamIndexes = new HashMap<>();
    /**
     * Reverse of streamIndexes. findFreeIndex treats a position with no entry here as free.
     */
    private Map<Integer, String> indexToStreamId = new HashMap<>();

    private boolean micMuted;
    private boolean cameraOff;

    private ZegoAVKit avKit;
    /**
     * Set true by onAVEngineStop and reset by initZegoSdk. The delayed fallback in destroy skips
     * unInit and the listener pass while it is true.
     */
    private boolean sdkDestroyed;

    /**
     * Created in initZegoSdk and disabled in destroy.
     */
    private OrientationMonitor orientationMonitor;

    /**
     * Holds the muted flag last passed to muteRemoteVideo or muteAllRemoteVideo, keyed by stream
     * id.
     */
    private Map<String, Boolean> videoPlaying = new HashMap<>();

    /**
     * Holds the muted flag last passed to the remote audio mute calls. isSubscribed reads it and
     * treats a missing entry as false.
     */
    private Map<String, Boolean> audioPlaying = new HashMap<>();
    /**
     * Created on the first startRecord. stopRecord returns at once while it is still null.
     */
    private ZegoStreamMixer streamMixer = null;
    /**
     * Task id from the last startRecord, sent again by stopRecord so the same task is updated.
     */
    private String mixTaskId;
    /**
     * Kept from startRecord so stopRecord can resend it with its inputs removed.
     */
    private ZegoMixStreamConfig mixConfig;
    /**
     * Shared encode config. setVideoSize and resetVideoSize change it in place, and startRecord
     * reads its encode size for the mix layout.
     */
    private ZegoAvConfig avConfig;
    /**
     * Set only by startPreviewInView and cleared only by stopPreview. destroy reads it to decide
     * whether to stop preview.
     */
    private boolean previewing;

    /**
     * Publish lifecycle as recorded by startPublish, stopPublish and the publish callbacks.
     */
    private enum PublishState {
        NOT_START_PUBLISH, START_PUBLISH, START_CALL_STOP, PUBLISH_SUCCESS, PUBLISH_STOP_EXCEPTION, PUBLISH_STOP_NORMAL
    }

    /**
     * Per-stream play lifecycle stored in playStates.
     */
    private enum PlayState {
        NOT_START_PLAY, START_PLAY, PLAY_SUCCESS, START_CALL_STOP, PLAY_STOP_EXCEPTION, PLAY_STOP_NORMAL
    }

    /**
     * Login lifecycle. Only LOGIN_IN_SUCCESS unlocks URL playback and the logout in destroy.
     */
    private enum LoginState {
        NOT_LOGIN_IN, START_LOG_IN, LOGIN_IN_SUCCESS, LOGIN_IN_FAIL, LOGIN_OUT
    }


    /**
     * Holds the manager through a WeakReference, so the SDK callback does not keep it reachable.
     * Every handler drops the event once the reference is cleared.
     */
    public static class WeakLiveCallback implements ZegoLiveCallback {

        /**
         * Cleared once the manager is collected; every handler checks for null before touching
         * manager state.
         */
        private final WeakReference<ZegoStreamManager> manager;

        public WeakLiveCallback(ZegoStreamManager streamManager) {
            manager = new WeakReference<>(streamManager);
        }

        @Override
        public AuxData onAuxCallback(int dataLen) {
            // Supplies no aux data to the SDK.
            return null;
        }

        @Override
        public void onLogWillOverwrite() {

        }

        @Override
        public void onCaptureVideoSize(int width, int height) {
            // Capture size changes go straight to listeners, without touching any manager state.
            ZegoStreamManager streamManager = manager.get();
            if (streamManager == null) {
                return;
            }

            if (!streamManager.callbacks.isEmpty()) {
                for (RtcEventListener listener : streamManager.callbacks) {
                    listener.onVideoSize(width, height);
                }
            }
        }

        @Override
        public void onLoginChannel(final String errInfo, final int error) {
            ZegoStreamManager streamManager = manager.get();
            if (streamManager != null) {
                // The state is updated before listeners run, so a listener that starts URL
                // playback from onJoinChannelSuccess passes the login check in
                // playVideoInViewWithUrls.
                if (error == 0) {
                    streamManager.loginState = LoginState.LOGIN_IN_SUCCESS;
                } else {
                    streamManager.loginState = LoginState.LOGIN_IN_FAIL;
                }
                if (!streamManager.callbacks.isEmpty()) {
                    for (RtcEventListener listener : streamManager.callbacks) {
                        if (error == 0) {
                            listener.onJoinChannelSuccess(errInfo);
                        } else {
                            listener.onJoinChannelFailed(errInfo);
                        }
                    }
                }
            }
        }

        @Override
        public void onPublishSucc(final String publishId, String channel, HashMap<String, Object> info) {
            Log.i(LOG_TAG, String.format("zego start push %s success", publishId));
            final ZegoStreamManager streamManager = manager.get();
            if (streamManager != null) {
                // A success ends the retry run, so the next failure starts counting from 0 again.
                streamManager.publishRetryCount = 0;
                streamManager.publishState = PublishState.PUBLISH_SUCCESS;
                if (!streamManager.callbacks.isEmpty()) {
                    for (RtcEventListener listener : streamManager.callbacks) {
                        listener.onPublishSuccess(publishId);
                    }
                }
            }
        }

        @Override
        public void onPublishStop(final int retCode, final String publishId, String channel) {
            Log.w(LOG_TAG, String.format("zego stop push %s", publishId));
            ZegoStreamManager streamManager = manager.get();
            if (streamManager != null) {
                // Only retCode 1 counts as a normal stop. Any other code is reported through
                // onEngineError and may trigger a republish.
                if (1 == retCode) {
                    streamManager.publishState = PublishState.PUBLISH_STOP_NORMAL;
                    if (!streamManager.callbacks.isEmpty()) {
                        for (RtcEventListener listener : streamManager.callbacks) {
                            listener.onPublishStopped(publishId);
                        }
                    }
                } else {
                    streamManager.publishState = PublishState.PUBLISH_STOP_EXCEPTION;
                    if (!streamManager.callbacks.isEmpty()) {
                        for (RtcEventListener listener : streamManager.callbacks) {
                            listener.onEngineError(retCode, publishId);
                        }
                    }
                    // republish the same stream after a short delay
                    if (streamManager.publishRetryCount < 100) {
                        streamManager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // This repeats the publish after 400 ms.
                                streamManager.startPublish(publishId);
                            }
                        }, 400);
                        streamManager.publishRetryCount++;
                        Log.w(LOG_TAG, String.format("zego retry push count %s retCode => %d",
                                streamManager.publishRetryCount, retCode));
                    }
                }
            }
        }

        @Override
        public void onPlaySucc(String playId, String channel) {
            Log.i(LOG_TAG, String.format("zego start play %s success", playId));
        }

        @Override
        public void onPlayStop(final int retCode, final String playId, final String channel) {
            Log.w(LOG_TAG, String.format("zego stop play %s with %s", playId, retCode));
            ZegoStreamManager streamManager = manager.get();
            if (streamManager != null) {
                // Same split as publish: code 1 is a normal stop, and anything else leads to a
                // replay attempt.
                if (1 == retCode) {
                    streamManager.playStates.put(playId, PlayState.PLAY_STOP_NORMAL);
                    if (!streamManager.callbacks.isEmpty()) {
                        for (RtcEventListener listener : streamManager.callbacks) {
                            listener.onPlayStopped(playId);
                        }
                    }
                } else {
                    streamManager.playStates.put(playId, PlayState.PLAY_STOP_EXCEPTION);
                    // Streams with no slot, such as ones already unsubscribed, are marked as
                    // failed but get no error report and no replay.
                    if (streamManager.streamIndexes.get(playId) != null) {
                        final int index = streamManager.streamIndexes.get(playId);
                        // A stream that has never been retried starts from 0.
                        final int retryCount = streamManager.retryCounts.get(playId) != null
                                ? streamManager.retryCounts.get(playId) : 0;
                        if (!streamManager.callbacks.isEmpty()) {
                            for (RtcEventListener listener : streamManager.callbacks) {
                                listener.onEngineError(retCode, playId);
                            }
                        }
                        // retryCounts is reset only on the first video frame or on unsubscribe.
                        // Without those, 100 failures exhaust the replays for the stream.
                        if (retryCount < 100) {
                            streamManager.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The slot is checked again when the task runs. For example,
                                    // if stream a failed at slot 2 and was unsubscribed during the
                                    // 400 ms, the lookup gives null and nothing is replayed. If a
                                    // was re-subscribed into slot 0, then 2 is not 0 and the stale
                                    // replay is dropped as well.
                                    if (Integer.valueOf(index).equals(streamManager.streamIndexes.get(playId))) {
                                        // The replay uses the two-argument startPlayStream, so
                                        // URLs once given through startPlayStreamWithUrls are not
                                        // passed again.
                                        streamManager.avKit.startPlayStream(playId,
                                                streamManager.remoteViewIndexes.get(index));
                                    }
                                }
                            }, 400);
                            Log.w(LOG_TAG, String.format("zego retry stop play %s count %s", playId, retryCount + 1));
                            streamManager.retryCounts.put(playId, retryCount + 1);
                        } else {
                            // The count is not raised past 100 here, so each further abnormal stop
                            // of this stream reports code 6 again.
                            if (!streamManager.callbacks.isEmpty()) {
                                for (RtcEventListener listener : streamManager.callbacks) {
                                    listener.onEngineError(6, "zego 拉流遇到严重问题");
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onVideoSizeChanged(String streamId, int width, int height) {

        }

        @Override
        public void onPlayQualityUpdate(String playId, ZegoAVKitCommon.PlayStreamQuality playStreamQuality) {

            // Values are turned into strings because the stats setters take strings. quality is
            // parsed back to int for onNetworkQuality.
            String quality = String.valueOf(playStreamQuality.quality);
            String frameRate = String.valueOf(playStreamQuality.vrndFps);
            String lost = String.valueOf(playStreamQuality.pktLostRate);
            String rtt = String.valueOf(playStreamQuality.rtt);
            String kbps = String.valueOf(playStreamQuality.vkbps);
            ZegoStreamManager streamManager = manager.get();
            if (streamManager != null) {
                // remoteStats is a single object shared by all play streams. Each update
                // overwrites the previous stream's values, and listeners get that same instance
                // every time.
                streamManager.remoteStats.setPacketLossRate(lost);
                streamManager.remoteStats.setQuality(quality);
                streamManager.remoteStats.setRtt(rtt);
                streamManager.remoteStats.setBitrate(kbps);
                streamManager.remoteStats.setFrameRate(frameRate);

                if (!streamManager.callbacks.isEmpty()) {
                    for (RtcEventListener listener : streamManager.callbacks) {
                        listener.onRemoteStats(playId, streamManager.remoteStats);
                        // The first argument is 1 for play reports here and 0 for publish reports
                        // in onPublishQualityUpdate.
                        listener.onNetworkQuality(1, Integer.parseInt(quality), playId);
                    }
                }
            }
        }

        @Override
        public void onPublishQualityUpdate(String streamID, ZegoAVKitCommon.StreamQuality streamQuality) {
            String quality = String.valueOf(streamQuality.quality);
            String frameRate = String.valueOf(streamQuality.videoFPS);
            String lost = String.valueOf(streamQuality.pktLostRate);
            String rtt = String.valueOf(streamQuality.rtt);
            String kbps = String.valueOf(streamQuality.videoBitrate);
            ZegoStreamManager streamManager = manager.get();
            if (streamManager != null) {
                // Same conversion as for play quality, written into the shared localStats object.
                streamManager.localStats.setPacketLossRate(lost);
                streamManager.localStats.setQuality(quality);
                streamManager.localStats.setRtt(rtt);
                streamManager.localStats.setBitrate(kbps);
                streamManager.localStats.setFrameRate(frameRate);
                if (!streamManager.callbacks.isEmpty()) {
                    for (RtcEventListener listener : streamManager.callbacks) {
                        listener.onLocalStats(streamID, streamManager.localStats);
                        listener.onNetworkQuality(0, Integer.parseInt(quality), streamID);
                    }
                }
            }
        }

        @Override
        public void onMixStreamConfigUpdate(int error, String mixStreamId, HashMap<String, Object> info) {

        }

        @Override
        public void onCaptureVideoFirstFrame() {

        }

        @Override
        public void onTakeLocalViewSnapshot(Bitmap bitmap) {

        }

        @Override
        public void onRecvRemoteVideoFirstFrame(String streamId) {
            // Play success is marked on the first received video frame, not in onPlaySucc, which
            // only logs. This is also where the stream's retry count is reset.
            Log.i(LOG_TAG, String.format("zego start play %s success", streamId));
            ZegoStreamManager streamManager = manager.get();
            if (streamManager != null) {
                streamManager.playStates.put(streamId, PlayState.PLAY_SUCCESS);
                streamManager.retryCounts.put(streamId, 0);
                if (!streamManager.callbacks.isEmpty()) {
                    for (RtcEventListener listener : streamManager.callbacks) {
                        listener.onPlaySuccess(streamId);
                    }
                }
            }
        }

        @Override
        public void onRenderRemoteVideoFirstFrame(String streamId) {

        }

        @Override
        public void onRecvRemoteAudioFirstFrame(String streamId) {

        }

        @Override
        public void onTakeRemoteViewSnapshot(Bitmap bitmap, ZegoAVKitCommon.ZegoRemoteViewIndex zegoRemoteViewIndex) {

        }

        @Override
        public void onRemoteCameraStatusUpdate(String streamId, int status) {

        }

        @Override
        public void onRemoteMicStatusUpdate(String streamId, int status) {

        }
    }

    /**
     * Builds and configures the kit. A bad or empty appId leaves key at 0, and a bad or empty
     * signKey leaves an empty array. Each such case is reported with code 4, yet init is still
     * attempted with those values, and the kit is returned even when init fails.
     */
    private ZegoAVKit initZegoSdk(Context context, String appId, String signKey, int businessType) {
        ZegoAVKit zegoKit = new ZegoAVKit();
        sdkDestroyed = false;

        // These defaults are what init receives when parsing or decoding fails.
        long key = 0;
        byte[] signkey = new byte[0];
        if (!TextUtils.isEmpty(appId)) {
            try {
                key = Long.valueOf(appId);
            } catch (Exception e) {
                LogUtil.error("LiveStreamZegoManager initZegoSDK appID param Exception");
                e.printStackTrace();
                reportError(4, "Zego appId is not a long value");
            }
        } else {
            reportError(4, "Zego appId is not a long value");
        }
        if (!TextUtils.isEmpty(signKey)) {
            try {
                signkey = Base64.decode(signKey.getBytes(), Base64.DEFAULT);
            } catch (Exception e) {
                LogUtil.error("LiveStreamZegoManager initZegoSDK signKey param Exception");
                e.printStackTrace();
                reportError(4, "Zego signkey is not a validate format");
            }
        } else {
            reportError(4, "Zego signkey is null");
        }
        // The device mode is set on the class, before this instance is initialised.
        ZegoAVKit.setAudioDeviceMode(2);
        zegoKit.setBusinessType(businessType);
        // An init failure is only reported. The configuration below still runs on the
        // uninitialised kit.
        if (!zegoKit.init(key, signkey, context.getApplicationContext())) {
            LogUtil.error("LiveStreamZegoManager initZegoSDK fail ");
            reportError(4, "LiveStreamZegoManager initZegoSDK failed");
        }
        LogUtil.info("sdk version ---> zego = " + zegoKit.version());
        zegoKit.setFrontCam(EngineConfig.isFrontCamera());
        zegoKit.enableAECWhenHeadsetDetected(true);
        zegoKit.enableCaptureMirror(false);
        zegoKit.enablePreviewMirror(false);
        zegoKit.setLocalViewMode(ZegoAVKitCommon.ZegoVideoViewMode.ScaleAspectFit);
        zegoKit.setCapturePipelineScaleMode(1);
        orientationMonitor = new OrientationMonitor(context) {
            @Override
            public void onOrientationChanged(int fromOrientation, int toOrientation) {
                // Only the two landscape rotations are forwarded. Turning back to ROTATION_0 or
                // ROTATION_180 leaves the kit at the last landscape value.
                if (toOrientation == Surface.ROTATION_90 || toOrientation == Surface.ROTATION_270) {
                    zegoKit.setAppOrientation(toOrientation);
                }
            }
        };
        // The starting orientation is set once here whatever its value, before the monitor begins
        // reporting changes.
        zegoKit.setAppOrientation(orientationMonitor.getOrientation());
        orientationMonitor.enable();
        //视频编设置
        avConfig = new ZegoAvConfig();
        avConfig.setVideoCaptureResolution(EngineConfig.captureResolution[0], EngineConfig.captureResolution[1]);
        // Encode size either copies the capture size or uses the separate encode size.
        // resetVideoSize later always restores encodeResolution, whichever branch was taken here.
        if (EngineConfig.encodeAtCaptureResolution) {
            avConfig.setVideoEncodeResolution(EngineConfig.captureResolution[0], EngineConfig.captureResolution[1]);
        } else {
            avConfig.setVideoEncodeResolution(EngineConfig.encodeResolution[0], EngineConfig.encodeResolution[1]);
        }
        avConfig.setVideoBitrate(EngineConfig.videoBitrate);
        avConfig.setVideoFPS(EngineConfig.videoFps);
        // avConfig stays a field after this, so later size changes edit the same object and pass
        // it back to the kit.
        zegoKit.setAVConfig(avConfig);
        return zegoKit;
    }

    /**
     * The callback is attached only after initZegoSdk returns, so errors reported during setup
     * reach only the listeners already registered on the base class.
     */
    public ZegoStreamManager(Context context, String appId, String signKey, int businessType) {
        avKit = initZegoSdk(context, appId, signKey, businessType);
        avKit.setZegoLiveCallback(new WeakLiveCallback(this));
        initRemoteViewIndexes();
    }

    @Override
    public void joinChannel(String roomId, String userId, String userName) {
        // Checks run in order and each stops the join with its own code: 0 for no kit, 1 for an
        // empty room id, 2 for an empty user id.
        if (avKit == null) {
            reportError(0, "zegoAvkit is not init");
            return;
        }
        if (TextUtils.isEmpty(roomId)) {
            reportError(1, "zego join room id empty");
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            reportError(2, "zego join user id empty");
            return;
        }

        ZegoUser user = new ZegoUser(userId, userName);
        avKit.loginChannel(user, roomId);
        // The state becomes START_LOG_IN right after the request. onLoginChannel later moves it to
        // success or failure.
        loginState = LoginState.START_LOG_IN;
        // Sound levels are reported every 1000 ms. The monitor is started on every join and
        // stopped in leaveChannel.
        ZegoSoundLevelMonitor.getInstance().setCycle(1000);
        ZegoSoundLevelMonitor.getInstance().setCallback(new IZegoSoundLevelCallback() {
            @Override
            public void onSoundLevelUpdate(ZegoSoundLevelInfo[] zegoSoundLevelInfos) {
                if (zegoSoundLevelInfos != null && zegoSoundLevelInfos.length > 0 && !volumeListeners.isEmpty()) {
                    for (NetworkQualityListener listener : volumeListeners) {
                        for (int i = 0; i < zegoSoundLevelInfos.length; i++) {
                            // The negated test skips negative levels and also NaN, which a plain
                            // less-than-zero test would let through.
                            if (!(zegoSoundLevelInfos[i].soundLevel >= 0)) {
                                continue;
                            }
                            // amplify the level and cap it at 100
                            double level = zegoSoundLevelInfos[i].soundLevel * 1.5;
                            level = level > 100 ? 100 : level;

                            listener.onRemoteVolume(zegoSoundLevelInfos[i].streamID,
                                    (int) level);
                        }
                    }
                }
            }

            @Override
            public void onCaptureSoundLevelUpdate(ZegoSoundLevelInfo zegoSoundLevelInfo) {
                if (zegoSoundLevelInfo != null && !volumeListeners.isEmpty()) {
                    for (NetworkQualityListener listener : volumeListeners) {
                        // Same scaling and cap of 100 for the local capture level, sent through
                        // onLocalVolume.
                        double level = zegoSoundLevelInfo.soundLevel * 1.5;
                        level = level > 100 ? 100 : level;
                        listener.onLocalVolume(zegoSoundLevelInfo.streamID, (int) level);
                    }
                }
            }
        });

        ZegoSoundLevelMonitor.getInstance().start();
    }

    /**
     * Every listener receives the code and text through onEngineError. With no listeners the error
     * is dropped.
     */
    private void reportError(int code, String desc) {
        if (!callbacks.isEmpty()) {
            for (RtcEventListener listener : callbacks) {
                listener.onEngineError(code, desc);
            }
        }
    }

    @Override
    public void destroy(DestroyCallback destroyCallback) {
        super.destroy(destroyCallback);
        // The engine callback is installed first so the onAVEngineStop raised by the teardown
        // steps below reaches engineCallback.
        avKit.setZegoAVEngineCallback(engineCallback);

        if (isPreviewing()) {
            avKit.stopPreview();
        }

        // Logout is only sent when the login succeeded. Other states, including START_LOG_IN, skip
        // it.
        if (loginState == LoginState.LOGIN_IN_SUCCESS) {
            avKit.logoutChannel();
        }

        OrientationMonitor monitor = orientationMonitor;
        if (monitor != null) {
            monitor.disable();
        }
        // fallback in case the engine-stop callback never arrives
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!sdkDestroyed) {
                    if (avKit != null){
                        Log.i(LOG_TAG, "destroy: 音视频销毁成功【zego】");
                        avKit.unInit();
                        Iterator<DestroyCallback> iterator = destroyListeners.iterator();
                        while (iterator.hasNext()) {
                            DestroyCallback callback = iterator.next();
                            if (null != callback) {
                                callback.destroySuccess();
                                // Each callback is removed after it is called, so a later pass
                                // over destroyListeners does not call it again.
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        }, 500);
        // Clearing the maps at once makes any pending play retry find no slot and skip its replay.
        streamIndexes.clear();
        indexToStreamId.clear();
        retryCounts.clear();
    }

    /**
     * Installed only by destroy. The kit is uninitialised as soon as the stop arrives, while
     * listeners hear about it 500 ms later.
     */
    ZegoAVEngineCallback engineCallback = new ZegoAVEngineCallback() {
        @Override
        public void onAVEngineStart() {
            Log.i(LOG_TAG, "start: 音视频启动成功【zego】");
        }

        @Override
        public void onAVEngineStop() {
            Log.i(LOG_TAG, "destroy: 音视频销毁成功【zego】");
            avKit.unInit();
            // Setting the flag here tells the fallback in destroy not to unInit a second time.
            sdkDestroyed = true;

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (Iterator<DestroyCallback> it = destroyListeners.iterator(); it.hasNext(); ) {
                        DestroyCallback callback = it.next();
                        if (null != callback) {
                            callback.destroySuccess();
                            it.remove();
                        }
                    }
                }
            }, 500);
        }
    };

    @Override
    public boolean isInitialized() {
        return micMuted;
    }

    @Override
    public void pause() {
        // The mic and camera devices are switched off without touching cameraOff or micMuted, and
        // resume turns both back on.
        avKit.enableMicDevice(false);
        avKit.enableCamera(false);
    }

    @Override
    public void resume() {
        avKit.enableMicDevice(true);
        avKit.enableCamera(true);
    }

    @Override
    public boolean isSubscribed(String streamId) {
        return audioPlaying.get(streamId) == null ? false : audioPlaying.get(streamId);
    }

    @Override
    public boolean enableMirror(boolean value) {
        if (avKit == null) {
            return false;
        }
        // Capture mirroring is always switched off. Only preview mirroring follows value, and the
        // result is true only when both kit calls return true.
        return avKit.enableCaptureMirror(false) && avKit.enablePreviewMirror(value);
    }

    @Override
    public String getSdkVersion() {
        // Returns the lowercased engine type name, "zego", not the SDK version string that
        // initZegoSdk logs.
        return EngineType.ZEGO.name().toLowerCase(Locale.ENGLISH);
    }

    @Override
    public void startRemoteContainer(String publishId, FrameLayout videoContainer, int type) {
        playVideoInView(publishId, videoContainer, type);
    }

    /**
     * A FrameLayout is emptied and given a new full-size TextureView, and video is drawn there.
     * Any other view is used as it is. Type 1 selects aspect fill; anything else selects aspect
     * fit.
     */
    private void playVideoInView(String playStreamId, View view, int type) {
        Log.d(LOG_TAG, "startPlayInner:" + playStreamId);

        View displayView;
        if (view instanceof FrameLayout) {
            ((FrameLayout) view).removeAllViews();
            FrameLayout.LayoutParams wrapParams
                    = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            TextureView textureView = new TextureView(view.getContext());
            textureView.setLayoutParams(wrapParams);
            ((FrameLayout) view).addView(textureView);
            displayView = textureView;
        } else {
            displayView = view;
        }

        int index = getOrAllocateIndex(playStreamId);
        ZegoVideoViewMode mode = type == 1 ? ZegoAVKitCommon.ZegoVideoViewMode.ScaleAspectFill
                : ZegoAVKitCommon.ZegoVideoViewMode.ScaleAspectFit;
        // With all 19 slots in use, nothing is played and no error is raised on this path. The
        // same stream id keeps its slot, so startPlayStreamInView gets the same index back.
        if (index != -1) {
            avKit.setRemoteViewMode(remoteViewIndexes.get(index), mode);
            startPlayStreamInView(playStreamId, displayView);
        }
    }

    @Override
    public void startRemoteContainerWithKeys(String streamID, FrameLayout videoContainer,
                                             int type, String[] urls) {
        playVideoInViewWithUrls(streamID, videoContainer, type, urls);
    }

    /**
     * Same view and mode handling as playVideoInView, but the container is emptied and filled
     * before the login check. A call made before login still replaces the container's children and
     * then reports code 3.
     */
    private void playVideoInViewWithUrls(String streamID, View view, int type, String[] urls) {
        Log.d(LOG_TAG, "startPlayInner:" + streamID);
        View displayView;
        if (view instanceof FrameLayout) {
            ((FrameLayout) view).removeAllViews();
            FrameLayout.LayoutParams wrapParams
                    = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            TextureView textureView = new TextureView(view.getContext());
            textureView.setLayoutParams(wrapParams);
            ((FrameLayout) view).addView(textureView);
            displayView = textureView;
        } else {
            displayView = view;
        }

        if (loginState != LoginState.LOGIN_IN_SUCCESS) {
            reportError(3, "登录状态为:" + loginState);
            return;
        }

        int index = getOrAllocateIndex(streamID);
        ZegoVideoViewMode mode = type == 1 ? ZegoAVKitCommon.ZegoVideoViewMode.ScaleAspectFill
                : ZegoAVKitCommon.ZegoVideoViewMode.ScaleAspectFit;
        if (index != -1) {
            avKit.setRemoteViewMode(remoteViewIndexes.get(index), mode);
            playStreamWithUrls(streamID, displayView, urls);
        }
    }

    private void playStreamWithUrls(String publishId, View displayView, String[] urls) {
        startPlayStreamWithUrls(publishId, displayView, urls, null);
    }

    /**
     * playStreamWithUrls passes null for flvUrls. A null array leaves that field of the extra play
     * info untouched.
     */
    private void startPlayStreamWithUrls(String playStreamId, View displayView, String[] rtmpUrls, String[] flvUrls) {
        int index = getOrAllocateIndex(playStreamId);
        if (index != -1) {
            // A null view plays the stream into its slot without attaching a display.
            if (displayView != null) {
                avKit.setRemoteView(remoteViewIndexes.get(index), displayView);
            }
            ZegoStreamExtraPlayInfo info = new ZegoStreamExtraPlayInfo();
            if (rtmpUrls != null) {
                info.rtmpUrls = rtmpUrls;
            }
            if (flvUrls != null) {
                info.flvUrls = flvUrls;
            }
            avKit.startPlayStream(playStreamId,
                    remoteViewIndexes.get(index),
                    info
            );
            playStates.put(playStreamId, PlayState.START_PLAY);
        } else {
            // Code 9 means every slot in remoteViewIndexes is taken.
            reportError(9, "zego have no enough index for play");
        }
    }

    @Override
    public void subscribe(String streamId) {
        Log.d(LOG_TAG, "startPlayAudio:" + streamId);
        // Passing no view still allocates a slot, so audio subscriptions count toward the 19
        // slots.
        startPlayStreamInView(streamId, null);
    }

    /**
     * Starts publishing, using the id as both stream id and title. The id is remembered for
     * startRecord, and onPublishStop calls this method to republish.
     */
    @Override
    public void startPublish(String publishId) {
        avKit.startPublish(publishId, publishId);
        publishState = PublishState.START_PUBLISH;
        publishStreamId = publishId;
    }

    @Override
    public void stopPublish() {
        // Preview is stopped through the kit directly while the previewing flag stays set, so a
        // later destroy calls stopPreview again.
        avKit.stopPreview();
        avKit.stopPublish();
        publishState = PublishState.START_CALL_STOP;
    }

    @Override
    public void leaveChannel() {
        // The logout is sent whatever the current loginState is, and the sound monitor started by
        // joinChannel is stopped.
        avKit.logoutChannel();
        loginState = LoginState.LOGIN_OUT;
        ZegoSoundLevelMonitor.getInstance().stop();
    }

    @Override
    public void muteLocalVideo(boolean muted) {
        // The camera is disabled rather than the stream stopped. cameraOff records the muted
        // value.
        avKit.enableCamera(!muted);
        this.cameraOff = muted;
    }

    /**
     * Uses customVideoBitrate with the given size. The change lasts until resetVideoSize restores
     * the EngineConfig defaults; capture size and FPS are left as they are.
     */
    @Override
    public void setVideoSize(int width, int height) {
        avConfig.setVideoBitrate(EngineConfig.customVideoBitrate);
        avConfig.setVideoEncodeResolution(width, height);
        avKit.setAVConfig(avConfig);
    }

    @Override
    public void resetVideoSize() {
        // Restores the default bitrate and EngineConfig.encodeResolution, and sends the same
        // shared config back to the kit.
        avConfig.setVideoBitrate(EngineConfig.videoBitrate);
        avConfig.setVideoEncodeResolution(EngineConfig.encodeResolution[0], EngineConfig.encodeResolution[1]);
        avKit.setAVConfig(avConfig);
    }

    @Override
    public void muteRemoteVideo(String playId, boolean muted) {
        // An unknown stream id reports code 5. The kit receives the ordinal of the SDK slot enum,
        // not the position in remoteViewIndexes.
        if (streamIndexes.get(playId) != null) {
            int index = streamIndexes.get(playId);
            ZegoRemoteViewIndex viewIndex = remoteViewIndexes.get(index);
            avKit.activateVideoPlayStream(viewIndex.ordinal(), !muted);
            videoPlaying.put(playId, muted);
        } else {
            reportError(5, "can not find the player for stream id");
        }
    }

    /**
     * Same lookup as muteRemoteVideo. An unknown stream id is ignored without an error.
     */
    @Override
    public void muteRemoteAudio(String playId, boolean muted) {
        if (streamIndexes.get(playId) != null) {
            int index = streamIndexes.get(playId);
            ZegoRemoteViewIndex viewIndex = remoteViewIndexes.get(index);
            avKit.activateAudioPlayStream(viewIndex.ordinal(), !muted);
            audioPlaying.put(playId, muted);
        }
    }

    @Override
    public void muteAllRemoteVideo(boolean muted) {
        // Only streams that currently hold a slot are affected. Unsubscribed or never-played ids
        // are left out.
        Set<Map.Entry<String, Integer>> entries = streamIndexes.entrySet();
        for (Map.Entry<String, Integer> entry : entries) {
            int index = entry.getValue();
            ZegoRemoteViewIndex viewIndex = remoteViewIndexes.get(index);
            avKit.activateVideoPlayStream(viewIndex.ordinal(), !muted);
            videoPlaying.put(entry.getKey(), muted);
        }
    }

    @Override
    public void muteAllRemoteAudio(boolean muted) {
        // Same walk as muteAllRemoteVideo, switching the audio of each playing stream.
        Set<Map.Entry<String, Integer>> entries = streamIndexes.entrySet();
        for (Map.Entry<String, Integer> entry : entries) {
            int index = entry.getValue();
            ZegoRemoteViewIndex viewIndex = remoteViewIndexes.get(index);
            avKit.activateAudioPlayStream(viewIndex.ordinal(), !muted);
            audioPlaying.put(entry.getKey(), muted);
        }
    }

    @Override
    public void setLocalView(TextureView view, int type) {
        // The base class is updated before preview starts here. setLocalContainer skips that base
        // call.
        super.setLocalView(view, type);
        startPreviewInView(view, type);
    }

    @Override
    public void startRemoteView(String publishId, TextureView view, int type) {
        super.startRemoteView(publishId, view, type);
        playVideoInView(publishId, view, type);
    }

    @Override
    public void startRemoteViewWithKeys(String streamID, TextureView view,
                                        int type, String[] urls) {
        super.startRemoteViewWithKeys(streamID, view, type, urls);
        playVideoInViewWithUrls(streamID, view, type, urls);
    }

    @Override
    public void setLocalContainer(FrameLayout videoContainer, int type) {
        startPreviewInView(videoContainer, type);
    }

    /**
     * Type 1 selects aspect fill; anything else selects aspect fit. A FrameLayout is emptied and
     * gets a new full-size TextureView. The previewing flag is set only here and cleared only in
     * stopPreview.
     */
    private void startPreviewInView(View view, int type) {
        ZegoVideoViewMode mode = type == 1 ? ZegoAVKitCommon.ZegoVideoViewMode.ScaleAspectFill
                : ZegoAVKitCommon.ZegoVideoViewMode.ScaleAspectFit;
        if (view instanceof FrameLayout) {
            ((FrameLayout) view).removeAllViews();
            FrameLayout.LayoutParams wrapParams
                    = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            TextureView textureView = new TextureView(view.getContext());
            textureView.setLayoutParams(wrapParams);
            ((FrameLayout) view).addView(textureView);
            avKit.setLocalView(textureView);
        } else {
            avKit.setLocalView(view);
        }
        // The view mode is set after the view and before startPreview, so the first frames use it.
        avKit.setLocalViewMode(mode);
        avKit.startPreview();
        previewing = true;
    }

    @Override
    public void stopPreview() {
        avKit.stopPreview();
        previewing = false;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    /**
     * Sends a mix task with one input, the stream last published through startPublish, covering
     * the whole output frame.
     */
    @Override
    public void startRecord(String mixUrl, String taskId) {
        if (streamMixer == null) {
            streamMixer = new ZegoStreamMixer();
        }
        mixTaskId = taskId;
        ZegoMixStreamInfo mixStreamInfo = null;

        // avConfig is normally set by initZegoSdk, so the 320x240 branch below is used only if it
        // is null.
        ZegoAvConfig config = avConfig != null ? avConfig : null;
        mixStreamInfo = new ZegoMixStreamInfo();

        mixConfig = new ZegoMixStreamConfig();

        ZegoMixStreamInfo[] mixStreamInfos = new ZegoMixStreamInfo[]{mixStreamInfo};

        mixStreamInfo.streamID = publishStreamId;
        mixStreamInfo.left = 0;
        mixStreamInfo.top = 0;
        // The single input covers the whole frame. For example, with a 640x360 encode size, output
        // is 640x360 and the input rectangle runs from (0,0) to (640,360).
        if (config != null) {
            mixConfig.outputWidth = config.getVideoEncodeResolutionWidth();
            mixConfig.outputHeight = config.getVideoEncodeResolutionHeight();
            mixStreamInfo.right = config.getVideoEncodeResolutionWidth();
            mixStreamInfo.bottom = config.getVideoEncodeResolutionHeight();
        } else {
            mixConfig.outputWidth = 320;
            mixConfig.outputHeight = 240;
            mixStreamInfo.right = 320;
            mixStreamInfo.bottom = 240;
        }

        mixConfig.inputStreamList = mixStreamInfos;
        // Output is 800000 bps video, 48000 bps audio and 15 fps, independent of the publish
        // settings.
        mixConfig.outputBitrate = 800000;
        mixConfig.outputAudioBitrate = 48000;
        mixConfig.outputAudioConfig = 1;
        mixConfig.outputFps = 15;


        ZegoMixStreamOutput output = new ZegoMixStreamOutput();
        output.isUrl = true;
        // The output target is the mix URL and the task id joined by a slash. For example, "base"
        // and "t1" give "base/t1".
        output.target = String.format(Locale.ENGLISH, "%s/%s", mixUrl, taskId);
        mixConfig.outputList = new ZegoMixStreamOutput[]{output};

        // The seq returned for this request is captured by the callback below so that results of
        // older requests are ignored.
        final int seq = streamMixer.mixStreamEx(mixConfig, taskId);
        // Replaces any earlier mix callback. Only the result whose seq matches this request
        // reaches listeners: success calls onRecordStarted, and failure reports 12.
        streamMixer.setMixStreamExCallback(new IZegoMixStreamExCallback() {
            @Override
            public void onMixStreamExConfigUpdate(int error, String mixStreamId, ZegoMixStreamResultEx zegoMixStreamResultEx) {
                if (zegoMixStreamResultEx.seq == seq) {
                    for (RtcEventListener listener : callbacks) {
                        if (error == 0) {
                            listener.onRecordStarted();
                        } else {
                            listener.onRecordStatus(12);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void stopRecord() {
        // startRecord creates streamMixer and mixConfig together, so without a prior startRecord
        // there is nothing to stop.
        if (streamMixer == null) {
            return;
        }
        if (mixConfig == null) {
            mixConfig = new ZegoMixStreamConfig();
        }
        // an empty input list stops the mix task
        mixConfig.inputStreamList = null;
        // The same task id as the last startRecord is reused, so the running task is updated
        // rather than a new one created.
        final int seq = streamMixer.mixStreamEx(mixConfig, mixTaskId);
        streamMixer.setMixStreamExCallback(new IZegoMixStreamExCallback() {
            @Override
            public void onMixStreamExConfigUpdate(int error, String mixStreamId, ZegoMixStreamResultEx zegoMixStreamResultEx) {
                if (zegoMixStreamResultEx.seq == seq) {
                    for (RtcEventListener listener : callbacks) {
                        // Status 11 signals a successful stop and 12 a failure, matching the
                        // failure code used by startRecord.
                        listener.onRecordStatus(error == 0 ? 11 : 12);
                    }
                }
            }
        });
    }

    @Override
    public void enableLocalAudio(boolean enabled) {
        // micMuted is stored as the opposite of enabled.
        avKit.enableMic(enabled);
        micMuted = !enabled;
    }

    @Override
    public void unsubscribe(String playId) {
        // Ids without a slot are only logged. For a known id the play is stopped and the view
        // detached before the slot is freed, so findFreeIndex can hand it to the next stream.
        if (streamIndexes.get(playId) != null) {
            avKit.stopPlayStream(playId);
            Integer index = streamIndexes.get(playId);
            avKit.setRemoteView(remoteViewIndexes.get(index), null);
            indexToStreamId.remove(index);
            streamIndexes.remove(playId);
            playStates.put(playId, PlayState.START_CALL_STOP);
            // The retry count goes back to 0 so a later subscribe of the same id starts with a
            // full set of replays.
            retryCounts.put(playId, 0);
        }
        LogUtil.info("stopPlay:" + playId);
    }


    /**
     * Returns the stream's existing slot. Otherwise it claims the lowest free slot in both maps,
     * or returns -1 when all 19 are taken.
     */
    private int getOrAllocateIndex(String playStreamId) {
        int index = -1;
        if (streamIndexes.get(playStreamId) != null) {
            index = streamIndexes.get(playStreamId);
        } else {
            index = findFreeIndex();
            if (index != -1) {
                streamIndexes.put(playStreamId, index);
                indexToStreamId.put(index, playStreamId);
            }
        }
        LogUtil.info("zego getPlayIndex:" + index + "  streamId:" + playStreamId);
        return index;
    }


    private void startPlayStreamInView(String playStreamId, View displayView) {
        int index = getOrAllocateIndex(playStreamId);

        if (index != -1) {
            if (displayView != null) {
                avKit.setRemoteView(remoteViewIndexes.get(index), displayView);
            }

            avKit.startPlayStream(playStreamId, remoteViewIndexes.get(index));
            playStates.put(playStreamId, PlayState.START_PLAY);
        } else {
            reportError(9, "zego have no enough index for play");
        }
    }

    /**
     * Scans positions from 0 upward. For example, with positions 0 and 1 mapped and 2 free, it
     * returns 2, so freed low slots are reused before higher ones.
     */
    private int findFreeIndex() {
        int length = remoteViewIndexes.size();
        for (int i = 0; i < length; i++) {
            if (indexToStreamId.get(i) == null) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Adds 19 slots in order, skipping Ninth. List positions 0 to 7 hold First to Eighth, position
     * 8 holds Tenth, and position 18 holds Twentieth. This order decides which slot findFreeIndex
     * hands out first.
     */
    private void initRemoteViewIndexes() {
        remoteViewIndexes.add(ZegoRemoteViewIndex.First);
        remoteViewIndexes.add(ZegoRemoteViewIndex.Second);
        remoteViewIndexes.add(ZegoRemoteViewIndex.Third);
        remoteViewIndexes.add(ZegoRemoteViewIndex.Fourth);
        remoteViewIndexes.add(ZegoRemoteViewIndex.Fifth);
        remoteViewIndexes.add(ZegoRemoteViewIndex.Sixth);
        remoteViewIndexes.add(ZegoRemoteViewIndex.Seventh);
        remoteViewIndexes.add(ZegoRemoteViewIndex.Eighth);

        remoteViewIndexes.add(ZegoRemoteViewIndex.Tenth);
        remoteViewIndexes.add(ZegoRemoteViewIndex.Eleventh);
        remoteViewIndexes.add(ZegoRemoteViewIndex.Twelveth);
        remoteViewIndexes.add(ZegoRemoteViewIndex.Thirteenth);
        remoteViewIndexes.add(ZegoRemoteViewIndex.Fourteenth);
        remoteViewIndexes.add(ZegoRemoteViewIndex.Fifteenth);
        remoteViewIndexes.add(ZegoRemoteViewIndex.Sixteenth);
        remoteViewIndexes.add(ZegoRemoteViewIndex.Seventeenth);

        remoteViewIndexes.add(ZegoRemoteViewIndex.Eighteenth);
        remoteViewIndexes.add(ZegoRemoteViewIndex.Nineteenth);
        remoteViewIndexes.add(ZegoRemoteViewIndex.Twentieth);
    }
}
