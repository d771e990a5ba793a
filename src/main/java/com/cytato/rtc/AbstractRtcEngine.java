/*
 * Base for the RTC engine implementations. It holds the listener lists and the two stats holders
 * that subclasses fill and fire from SDK callbacks. It also gives empty defaults for view and
 * profile methods, so a subclass overrides only what its SDK supports. Listeners are added with
 * setEventListener and addVolumeListener, and removed one at a time by identity or all at once.
 * destroy stores the destroy callback for the subclass to fire later. postToExecutor and
 * postDelayed hand work to the shared BackgroundExecutor, so subclasses notify listeners off the
 * calling thread.
 */
package com.cytato.rtc;

import android.view.TextureView;

import com.cytato.commonutils.BackgroundExecutor;
import com.cytato.rtc.event.DestroyCallback;
import com.cytato.rtc.event.NetworkQualityListener;
import com.cytato.rtc.event.RtcEngine2;
import com.cytato.rtc.event.RtcEventListener;
import com.cytato.rtc.model.EngineCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractRtcEngine implements RtcEngine2 {


    /**
     * Holds every registered event listener in insertion order; adding the same listener twice
     * keeps two entries.
     */
    protected List<RtcEventListener> callbacks = new ArrayList<>();
    protected List<NetworkQualityListener> volumeListeners = new ArrayList<>();
    protected List<DestroyCallback> destroyListeners = new ArrayList<>();
    /**
     * Local and remote stats objects shared between SDK callbacks and executor tasks; subclasses
     * change them in place and pass the same instance to listeners.
     */
    protected volatile EngineCallback localStats = new EngineCallback();
    protected volatile EngineCallback remoteStats = new EngineCallback();

    @Override
    public void setEventListener(RtcEventListener rtcEventListener) {
        this.callbacks.add(rtcEventListener);
    }

    @Override
    public void addVolumeListener(NetworkQualityListener volumeListener) {
        this.volumeListeners.add(volumeListener);
    }

    @Override
    public void startRemoteViewWithKeys(String uid, TextureView view, int renderMode, String[] keys) {

    }

    @Override
    public void setLocalView(TextureView view, int renderMode) {

    }

    @Override
    public void clearEventListeners() {
        this.callbacks.clear();
    }

    @Override
    public void clearVolumeListeners() {
        this.volumeListeners.clear();

    }

    @Override
    public void removeEventListener(RtcEventListener rtcEventListener) {
        // Walks the list, skips null entries, and removes every entry that is the same object as
        // the argument; equals is not used, and a listener added twice loses both entries.
        Iterator<RtcEventListener> iterator = callbacks.iterator();

        while(true) {
            RtcEventListener rtcCallback;
            do {
                if (!iterator.hasNext()) {
                    return;
                }

                rtcCallback = iterator.next();
            } while(rtcCallback == null);

            if (rtcEventListener == rtcCallback) {
                iterator.remove();
            }
        }
    }

    @Override
    public void removeVolumeListener(NetworkQualityListener networkQualityListener) {
        // Same identity-based removal as removeEventListener, applied to the volume listeners.
        Iterator<NetworkQualityListener> iterator = volumeListeners.iterator();

        while(true) {
            NetworkQualityListener current;
            do {
                if (!iterator.hasNext()) {
                    return;
                }

                current = iterator.next();
            } while(current == null);

            if (networkQualityListener == current) {
                iterator.remove();
            }
        }
    }

    @Override
    public void setVideoProfile(int videoProfile) {

    }

    /**
     * 房间销毁
     *
     * @param listener 销毁回调事件
     */
    @Override
    public void destroy(DestroyCallback listener) {
        // A null listener drops the pending destroy callbacks (MediaManager.release); the event and
        // volume listener lists are cleared either way.
        if (listener != null) {
            destroyListeners.add(listener);
        } else {
            destroyListeners.clear();
        }
        callbacks.clear();
        volumeListeners.clear();
    }


    @Override
    public void startRemoteView(String uid, TextureView remoteVideoView, int renderMode) {

    }



    /**
     * Implements both volume callbacks as no-ops.
     */
    public static class NoOpVolumeListener implements NetworkQualityListener {
        @Override
        public void onRemoteVolume(String streamId, int volume) {

        }

        @Override
        public void onLocalVolume(String account, int volume) {

        }

    }
    /**
     * Empty implementations of the event callbacks, so a subclass overrides only the events it
     * handles.
     */
    public static class NoOpRtcCallback implements RtcEventListener {
        @Override
        public void onRecordStarted() {

        }

        @Override
        public void onRecordStatus(int code) {

        }

        @Override
        public void onVideoSize(int width, int height) {

        }

        @Override
        public void onEngineError(int code, String message) {

        }

        @Override
        public void onPlayError(int retryCount, int errorCode, String streamId) {

        }

        @Override
        public void onJoinChannelSuccess(String channel) {

        }

        @Override
        public void onLocalStats(String uid, EngineCallback stats) {

        }

        @Override
        public void onJoinChannelFailed(String channel) {

        }

        @Override
        public void onRemoteStats(String uid, EngineCallback stats) {

        }

        @Override
        public void onPublishError(int retryCount, int errorCode, String streamId) {

        }

        @Override
        public void onPlaySuccess(String streamId) {

        }

        @Override
        public void onNetworkQuality(int type, int quality, String streamId) {
        }

        @Override
        public void onPublishStopped(String streamId) {
        }

        @Override
        public void onPlayStopped(String streamId) {

        }

        @Override
        public void onPublishSuccess(String streamId) {

        }
    }

    /**
     * Runs the task on the shared BackgroundExecutor instance rather than on the caller's thread.
     */
    protected void postToExecutor(Runnable runnable) {
        BackgroundExecutor.getInstance().execute(runnable);
    }

    /**
     * Same executor, run after delay milliseconds; AgoraRtcEngine uses 500 ms for join success and
     * for destroy callbacks.
     */
    protected void postDelayed(Runnable runnable, long delay) {
        BackgroundExecutor.getInstance().executeDelayed(runnable, delay);
    }

}
