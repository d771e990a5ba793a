/*
 * Creates RTC backend engines and switches between them. createEngine builds a ZegoStreamManager,
 * AgoraRtcEngine or LiveStreamRtcEngine from the type in EngineConfig and stores it in that type's
 * field. switchEngine destroys the engine of the current type and creates the new one only from
 * DestroyCallback. The new engine, the EngineInitCallback and the EngineCreatedListener
 * notifications therefore all wait for the old engine's destroy to finish. Listeners are held
 * through SoftReference, so one with no other strong reference may be collected and skipped.
 */
package com.cytato.rtc.manager;

import android.content.Context;

import com.cytato.rtc.EngineConfig;
import com.cytato.rtc.EngineType;
import com.cytato.rtc.AgoraRtcEngine;
import com.cytato.rtc.LiveStreamRtcEngine;
import com.cytato.rtc.ZegoStreamManager;
import com.cytato.rtc.event.DestroyCallback;
import com.cytato.rtc.event.EngineCreatedListener;
import com.cytato.rtc.event.EngineInitCallback;
import com.cytato.rtc.event.RtcEngine2;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 同一时刻只允许有一个实例的引擎
 */
public enum RtcManager {
    /**
     * The single enum constant is the only instance.
     */
    instance;

    /**
     * Last engine created for each type. switchEngine reads the current type's field to find the
     * engine to destroy, and a new engine of the same type overwrites the reference.
     */
    AgoraRtcEngine agoraEngine = null;
    ZegoStreamManager zegoEngine = null;
    LiveStreamRtcEngine tmEngine = null;

    private List<SoftReference<EngineCreatedListener>> softListeners = new ArrayList<>();

    /**
     * Switching on a null engine type throws NullPointerException, so EngineConfig must already
     * hold a type. TM and any unlisted type build a LiveStreamRtcEngine.
     */
    public RtcEngine2 createEngine(Context context) {
        switch (EngineConfig.getEngineType()) {
            case ZEGO:
                zegoEngine = new ZegoStreamManager(context, EngineConfig.ZegoSettings.getAppId(),
                        EngineConfig.ZegoSettings.getAppSign(), EngineConfig.ZegoSettings.getUserId());
                return zegoEngine;
            case AGORA:
                agoraEngine = new AgoraRtcEngine(context, EngineConfig.AgoraSettings.getAppId());
                return agoraEngine;
            case TM:
            default:
                tmEngine = new LiveStreamRtcEngine(context, EngineConfig.LiveStreamSettings.getAppId());
                return tmEngine;
        }
    }

    public RtcEngine2 createEngine(Context context, EngineType type) {
        // Records the type first, so later createEngine(context) and switchEngine calls see it.
        EngineConfig.setEngineType(type);
        switch (type) {
            case ZEGO:
                zegoEngine = new ZegoStreamManager(context, EngineConfig.ZegoSettings.getAppId(),
                        EngineConfig.ZegoSettings.getAppSign(), EngineConfig.ZegoSettings.getUserId());
                return zegoEngine;
            case AGORA:
                agoraEngine = new AgoraRtcEngine(context, EngineConfig.AgoraSettings.getAppId());
                return agoraEngine;
            case TM:
            default:
                tmEngine = new LiveStreamRtcEngine(context, EngineConfig.LiveStreamSettings.getAppId());
                return tmEngine;
        }
    }

    private void createEngineWithCallback(Context context, final EngineType type, final EngineInitCallback
            callback) {
        EngineConfig.setEngineType(type);
        RtcEngine2 rtcEngine2 = createEngine(context);
        // The init callback receives the engine before the created-listeners do.
        if (callback != null) {
            callback.onEngineInit(rtcEngine2);
        }
        notifyEngineCreated(rtcEngine2);
    }

    public void switchEngine(final Context context, final EngineType type, final EngineInitCallback callback) {
        // With no type recorded there is no engine to tear down, so the new engine is built at
        // once.
        if(EngineConfig.getEngineType() == null) {
            createEngineWithCallback(context, type, callback);
        } else {
            switch (EngineConfig.getEngineType()) {
                case ZEGO:
                    if (zegoEngine != null) {
                        zegoEngine.destroy(new DestroyCallback() {
                            @Override
                            public void destroySuccess() {
                                // Runs on whatever thread the engine calls destroySuccess from.
                                // EngineConfig keeps the old type until this point.
                                createEngineWithCallback(context, type, callback);
                            }
                        });
                    } else {
                        createEngineWithCallback(context, type, callback);
                    }
                    break;
                case AGORA:
                    if (agoraEngine != null) {
                        agoraEngine.destroy(new DestroyCallback() {
                            @Override
                            public void destroySuccess() {
                                createEngineWithCallback(context, type, callback);
                            }
                        });
                    } else {
                        createEngineWithCallback(context, type, callback);
                    }
                    break;
                // RTC shares TM's engine field.
                case RTC:
                case TM:
                    if (tmEngine != null) {
                        tmEngine.destroy(new DestroyCallback() {
                            @Override
                            public void destroySuccess() {
                                createEngineWithCallback(context, type, callback);
                            }
                        });
                    } else {
                        createEngineWithCallback(context, type, callback);
                    }
                    break;
                // Any other type neither creates an engine nor calls the callback.
                default:
                    break;
            }
        }
    }

    private void notifyEngineCreated(RtcEngine2 engine) {
        // References whose listener was collected are skipped but stay in the list until
        // clearListeners.
        for (SoftReference<EngineCreatedListener> softListener : softListeners) {
            EngineCreatedListener listener = softListener.get();
            if (listener != null) {
                listener.onEngineCreated(engine);
            }
        }
    }

    public void clearListeners() {
        softListeners.clear();
    }
}
