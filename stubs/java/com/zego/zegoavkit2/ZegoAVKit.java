// Stand-in for the Zego live SDK (com.zego.zegoavkit2, not available here). No media flows: the
// kits of this process share the published streams, so a kit that plays a stream id someone
// publishes gets its first frame, and a play or publish stop is reported back; login, engine stop
// and once-a-second quality updates come as the SDK would send them.
package com.zego.zegoavkit2;

import android.content.Context;
import android.view.View;

import com.zego.zegoavkit2.callback.ZegoAVEngineCallback;
import com.zego.zegoavkit2.callback.ZegoLiveCallback;
import com.zego.zegoavkit2.entity.ZegoUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ZegoAVKit {
    private static final ScheduledExecutorService EVENTS = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "zego-events");
        thread.setDaemon(true);
        return thread;
    });
    private static final Set<String> PUBLISHED = ConcurrentHashMap.newKeySet();
    private static final List<ZegoAVKit> KITS = new CopyOnWriteArrayList<>();

    private ZegoLiveCallback liveCallback;
    private ZegoAVEngineCallback engineCallback;
    private ZegoAvConfig config = new ZegoAvConfig();
    private final Map<String, Boolean> playing = new ConcurrentHashMap<>();
    private String channel;
    private String publishing;
    private ScheduledFuture<?> ticker;

    public static void setAudioDeviceMode(int mode) {
    }

    public static boolean isPublished(String streamId) {
        return PUBLISHED.contains(streamId);
    }

    /** Streams the kits of this process publish. */
    public static List<String> localPublished() {
        List<String> result = new ArrayList<>();
        for (ZegoAVKit kit : KITS) {
            if (kit.publishing != null) {
                result.add(kit.publishing);
            }
        }
        return result;
    }

    /** Streams the kits of this process play and receive. */
    public static List<String> localPlaying() {
        List<String> result = new ArrayList<>();
        for (ZegoAVKit kit : KITS) {
            for (Map.Entry<String, Boolean> entry : kit.playing.entrySet()) {
                if (entry.getValue()) {
                    result.add(entry.getKey());
                }
            }
        }
        return result;
    }

    public static void post(Runnable runnable) {
        EVENTS.execute(runnable);
    }

    public boolean init(long appId, byte[] signKey, Context context) {
        KITS.add(this);
        ticker = EVENTS.scheduleAtFixedRate(this::reportQuality, 1, 1, TimeUnit.SECONDS);
        post(() -> {
            if (engineCallback != null) {
                engineCallback.onAVEngineStart();
            }
        });
        return appId != 0 && signKey.length > 0;
    }

    public void unInit() {
        logoutChannel();
        KITS.remove(this);
        if (ticker != null) {
            ticker.cancel(false);
        }
        post(() -> {
            if (engineCallback != null) {
                engineCallback.onAVEngineStop();
            }
        });
    }

    public String version() {
        return "stand-in";
    }

    public void setBusinessType(int type) {
    }

    public void setFrontCam(boolean front) {
    }

    public void enableAECWhenHeadsetDetected(boolean enable) {
    }

    public boolean enableCaptureMirror(boolean enable) {
        return true;
    }

    public boolean enablePreviewMirror(boolean enable) {
        return true;
    }

    public void setLocalViewMode(ZegoAVKitCommon.ZegoVideoViewMode mode) {
    }

    public void setCapturePipelineScaleMode(int mode) {
    }

    public void setAppOrientation(int orientation) {
    }

    public void setAVConfig(ZegoAvConfig config) {
        this.config = config;
        post(() -> {
            if (liveCallback != null) {
                liveCallback.onCaptureVideoSize(config.getVideoEncodeResolutionWidth(),
                        config.getVideoEncodeResolutionHeight());
            }
        });
    }

    public void setZegoLiveCallback(ZegoLiveCallback callback) {
        this.liveCallback = callback;
    }

    public void setZegoAVEngineCallback(ZegoAVEngineCallback callback) {
        this.engineCallback = callback;
    }

    public boolean loginChannel(ZegoUser user, String channel) {
        this.channel = channel;
        post(() -> {
            if (liveCallback != null) {
                liveCallback.onLoginChannel(channel, 0);
            }
        });
        return true;
    }

    public boolean logoutChannel() {
        stopPublish();
        for (String stream : new ArrayList<>(playing.keySet())) {
            stopPlayStream(stream);
        }
        channel = null;
        return true;
    }

    public boolean startPublish(String streamId, String title) {
        if (channel == null) {
            post(() -> {
                if (liveCallback != null) {
                    liveCallback.onPublishStop(-1, streamId, "");
                }
            });
            return false;
        }
        publishing = streamId;
        PUBLISHED.add(streamId);
        post(() -> {
            if (liveCallback != null) {
                liveCallback.onPublishSucc(streamId, channel, new HashMap<>());
            }
        });
        for (ZegoAVKit kit : KITS) {
            kit.streamChanged(streamId);
        }
        return true;
    }

    public boolean stopPublish() {
        String stream = publishing;
        if (stream == null) {
            return true;
        }
        publishing = null;
        PUBLISHED.remove(stream);
        post(() -> {
            if (liveCallback != null) {
                liveCallback.onPublishStop(1, stream, "");
            }
        });
        for (ZegoAVKit kit : KITS) {
            kit.streamChanged(stream);
        }
        return true;
    }

    public boolean startPreview() {
        post(() -> {
            if (liveCallback != null) {
                liveCallback.onCaptureVideoFirstFrame();
            }
        });
        return true;
    }

    public boolean stopPreview() {
        return true;
    }

    public boolean setLocalView(View view) {
        return true;
    }

    public boolean enableCamera(boolean enable) {
        return true;
    }

    public boolean enableMic(boolean enable) {
        return true;
    }

    public boolean enableMicDevice(boolean enable) {
        return true;
    }

    public boolean setRemoteView(ZegoAVKitCommon.ZegoRemoteViewIndex index, View view) {
        return true;
    }

    public boolean setRemoteViewMode(ZegoAVKitCommon.ZegoRemoteViewIndex index, ZegoAVKitCommon.ZegoVideoViewMode mode) {
        return true;
    }

    public boolean startPlayStream(String streamId, ZegoAVKitCommon.ZegoRemoteViewIndex index) {
        return startPlayStream(streamId, index, null);
    }

    /**
     * Plays streamId; its first frame arrives once someone publishes it.
     */
    public boolean startPlayStream(String streamId, ZegoAVKitCommon.ZegoRemoteViewIndex index,
                                   ZegoStreamExtraPlayInfo info) {
        playing.put(streamId, false);
        streamChanged(streamId);
        return true;
    }

    public boolean stopPlayStream(String streamId) {
        if (playing.remove(streamId) != null) {
            post(() -> {
                if (liveCallback != null) {
                    liveCallback.onPlayStop(1, streamId, "");
                }
            });
        }
        return true;
    }

    public boolean activateVideoPlayStream(int index, boolean active) {
        return true;
    }

    public boolean activateAudioPlayStream(int index, boolean active) {
        return true;
    }

    private synchronized void streamChanged(String streamId) {
        Boolean receiving = playing.get(streamId);
        if (receiving == null) {
            return;
        }
        boolean published = PUBLISHED.contains(streamId);
        if (published && !receiving) {
            playing.put(streamId, true);
            post(() -> {
                if (liveCallback != null) {
                    liveCallback.onPlaySucc(streamId, channel);
                    liveCallback.onRecvRemoteVideoFirstFrame(streamId);
                    liveCallback.onRecvRemoteAudioFirstFrame(streamId);
                }
            });
        } else if (!published && receiving) {
            playing.put(streamId, false);
            post(() -> {
                if (liveCallback != null) {
                    liveCallback.onPlayStop(2, streamId, "");
                }
            });
        }
    }

    private void reportQuality() {
        ZegoLiveCallback callback = liveCallback;
        if (callback == null) {
            return;
        }
        if (publishing != null) {
            ZegoAVKitCommon.StreamQuality quality = new ZegoAVKitCommon.StreamQuality();
            quality.videoFPS = config.getVideoFPS();
            callback.onPublishQualityUpdate(publishing, quality);
        }
        for (Map.Entry<String, Boolean> entry : playing.entrySet()) {
            if (entry.getValue()) {
                callback.onPlayQualityUpdate(entry.getKey(), new ZegoAVKitCommon.PlayStreamQuality());
            }
        }
    }
}
