/*
 * A React Native video player view that sends its preview and playback events to one
 * PlaybackCallback, always passing itself rather than the inner player argument. The constructor
 * wraps the callback in a PreviewListener adapter, and each overridden playback hook runs the
 * superclass first and then the callback. Attach and detach add and remove the view as a lifecycle
 * listener of the React context, so onHostPause reaches it only while it is in a window.
 */
package com.drasavia.android.ptm.rnmodules.medias;

import android.annotation.SuppressLint;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.drasavia.android.ptm.base.preview.EXOVideoPlayer;
import com.drasavia.android.ptm.base.preview.PreviewListener;
import com.drasavia.android.ptm.base.preview.VideoPlayer;

/**
 * 在视频预览的基础上添加又惯用行为
 */
@SuppressLint("ViewConstructor")
public class RNExoVideoPlayer extends EXOVideoPlayer implements LifecycleEventListener{

    private final ReactContext reactContext;

    private final PlaybackCallback callback;

    /**
     * While attached to a window, the view gets host lifecycle events so that playback pauses when
     * the host pauses. The callback is also kept as a field for the playback events below.
     */
    public RNExoVideoPlayer(ReactContext context, PlaybackCallback cb) {
        super(context);
        reactContext = context;
        callback = cb;
        // The adapter swaps the EXOVideoPlayer argument for this wrapper, so the callback always
        // receives the view that holds the React context.
        setCallback(new PreviewListener() {
            @Override
            public void onRequestClosePreview(EXOVideoPlayer player) {
                cb.onRequestClosePreview(RNExoVideoPlayer.this);
            }

            @Override
            public boolean onVideoLongClickEvent(EXOVideoPlayer player) {
                return cb.onVideoLongClickEvent(RNExoVideoPlayer.this);
            }
        });
    }

    public ReactContext getReactContext() {
        return reactContext;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reactContext.addLifecycleEventListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering happens before super, the reverse of the attach order, so host events stop
        // reaching the view before its detach handling runs.
        reactContext.removeLifecycleEventListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onCompletion(VideoPlayer player) {
        // The superclass finishes its own handling before the callback is told, and the same order
        // holds in onStarted and onPreparing.
        super.onCompletion(player);
        callback.onPlaybackCompleted(this);
    }

    @Override
    public void onStarted(VideoPlayer player) {
        super.onStarted(player);
        callback.onPlaybackStarted(this);
    }

    @Override
    public void onPreparing(VideoPlayer player) {
        super.onPreparing(player);
        callback.onPrepareingPlayback(this);
    }

    @Override
    public void onHostPause() {
        // Only host pause acts; resume does not restart playback and destroy does nothing.
        pausePlaying();
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostDestroy() {

    }

    /**
     * Because it extends PreviewListener, one object, such as the view manager, handles both
     * preview requests and playback events.
     */
    public interface PlaybackCallback extends PreviewListener {

        void onPlaybackCompleted(RNExoVideoPlayer player);

        void onPlaybackStarted(RNExoVideoPlayer player);

        void onPrepareingPlayback(RNExoVideoPlayer player);
    }
}
