// Stand-in for the native media SDK's entry point (com.garrora.mediasdk, a JNI library not
// available here). No media flows: a capture that pushes a stream id makes it available to the
// players of this process, which report it ready, and stopped when the push stops.
package com.garrora.mediasdk;

import android.view.View;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TalMediaSdk {
    private static final Set<String> PUSHED = ConcurrentHashMap.newKeySet();
    private static final List<Player> PLAYERS = new CopyOnWriteArrayList<>();
    private static final ExecutorService EVENTS = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "mediasdk-events");
        thread.setDaemon(true);
        return thread;
    });
    private static String confId;
    private static String userId;
    private static String userName;

    public static String getVersion() {
        return "stand-in";
    }

    public static void setConfId(String id) {
        confId = id;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setUserName(String name) {
        userName = name;
    }

    public static IRtcCapture createRtcCapture() {
        return new Capture();
    }

    public static void destroyRtcCapture(IRtcCapture capture) {
        capture.stopPush();
    }

    public static IRtcPlayer createRtcPlayer() {
        Player player = new Player();
        PLAYERS.add(player);
        return player;
    }

    public static void destroyRtcPlayer(IRtcPlayer player) {
        player.stop();
        PLAYERS.remove(player);
    }

    static boolean isPushed(String streamId) {
        return streamId != null && PUSHED.contains(streamId);
    }

    static void post(Runnable runnable) {
        EVENTS.execute(runnable);
    }

    private static class Capture implements IRtcCapture {
        private final List<CaptureCommon.OnStatusChangedListener> listeners = new CopyOnWriteArrayList<>();
        private String streamId;
        private boolean audioMuted;
        private int fps = 15;
        private int bitrate;

        public void setMirrorMode(CaptureCommon.MirrorMode mode) {
        }

        public void setCameraCapturerConfiguration(int width, int height, int fps) {
            this.fps = fps;
        }

        public void setVideoEncoderConfiguration(int width, int height, int fps, int bitrateKbps) {
            this.fps = fps;
            this.bitrate = bitrateKbps;
        }

        public void setVideoAdaptiveRotation(boolean adaptive) {
        }

        public void addStatusChangedListener(CaptureCommon.OnStatusChangedListener listener) {
            listeners.add(listener);
        }

        public void removeAllStatusChangedListeners() {
            listeners.clear();
        }

        public void setPushStreamId(String streamId) {
            this.streamId = streamId;
        }

        public void startPush() {
            if (streamId == null || !PUSHED.add(streamId)) {
                return;
            }
            fire(CaptureCommon.CaptureEvent.CAPTURE_EVENT_PUBLISH_STARTED);
            for (Player player : PLAYERS) {
                player.streamChanged(streamId);
            }
        }

        public void stopPush() {
            if (streamId == null || !PUSHED.remove(streamId)) {
                return;
            }
            fire(CaptureCommon.CaptureEvent.CAPTURE_EVENT_PUBLISH_STOPPED);
            for (Player player : PLAYERS) {
                player.streamChanged(streamId);
            }
        }

        public void startPreview() {
            fire(CaptureCommon.CaptureEvent.CAPTURE_EVENT_CAMERA_OPEN_SUCCESS);
        }

        public void stopPreview(boolean releaseCamera) {
        }

        public void setPreviewView(View view) {
        }

        public void SetPlayerViewContentMode(int mode) {
        }

        public void muteVideo(boolean muted) {
        }

        public void muteAudio(boolean muted) {
            audioMuted = muted;
        }

        public boolean isAudioMuted() {
            return audioMuted;
        }

        public int getRealTimeVolumeLevel() {
            return 0;
        }

        public CaptureMediaStatistics[] getStatistics() {
            CaptureMediaStatistics stats = new CaptureMediaStatistics();
            stats.v.streamNetworkQuality = 1;
            if (isPushed(streamId)) {
                stats.v.codecFrameRate = fps;
                stats.v.codecBitRate = bitrate;
            }
            return new CaptureMediaStatistics[]{stats};
        }

        private void fire(CaptureCommon.CaptureEvent event) {
            for (CaptureCommon.OnStatusChangedListener listener : listeners) {
                post(() -> listener.OnCaptureEvent(event, 0));
            }
        }
    }

    private static class Player implements IRtcPlayer {
        private final List<OnStatusChangedListener> listeners = new CopyOnWriteArrayList<>();
        private final List<OnErrorListener> errorListeners = new CopyOnWriteArrayList<>();
        private String streamId;
        private boolean playing;
        private boolean ready;
        private boolean audioMuted;

        public void setView(View view) {
        }

        public void setStreamId(String streamId) {
            this.streamId = streamId;
        }

        public void setClearWindowWhenStop(boolean clear) {
        }

        public void SetPlayerViewContentMode(int mode) {
        }

        public void addStatusChangedListener(OnStatusChangedListener listener) {
            listeners.add(listener);
        }

        public void removeAllStatusChangedListeners() {
            listeners.clear();
        }

        public void addErrorListener(OnErrorListener listener) {
            errorListeners.add(listener);
        }

        public void removeAllErrorListeners() {
            errorListeners.clear();
        }

        public void play() {
            playing = true;
            ready = false;
            fire(TALPlayerStatus.TALPlayerStatusConnecting);
            streamChanged(streamId);
        }

        public void stop() {
            playing = false;
            ready = false;
            fire(TALPlayerStatus.TALPlayerStatusStopped);
        }

        /**
         * A playing player becomes ready when its stream is pushed and stops when the push ends.
         */
        synchronized void streamChanged(String changed) {
            if (!playing || changed == null || !changed.equals(streamId)) {
                return;
            }
            boolean pushed = isPushed(streamId);
            if (pushed && !ready) {
                ready = true;
                fire(TALPlayerStatus.TALPlayerStatusStreamReady);
            } else if (!pushed && ready) {
                ready = false;
                fire(TALPlayerStatus.TALPlayerStatusStopped);
            }
        }

        public void muteVideo(boolean muted) {
        }

        public void muteAudio(boolean muted) {
            audioMuted = muted;
        }

        public boolean isMutedAudio() {
            return audioMuted;
        }

        public int getRealTimeVolumeLevel() {
            return 0;
        }

        public PlayMediaStatistics[] getStatistics() {
            PlayMediaStatistics stats = new PlayMediaStatistics();
            stats.v.streamNetworkQuality = 1;
            return new PlayMediaStatistics[]{stats};
        }

        private void fire(TALPlayerStatus status) {
            for (OnStatusChangedListener listener : listeners) {
                post(() -> listener.onStatus(status));
            }
        }
    }
}
