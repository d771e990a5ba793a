/*
 * Adapts an ExoPlayer SimpleExoPlayer to the BasePlayer interface and relays its events to the
 * inherited listeners list. The constructor builds the player and attaches one internal
 * ExoEventListener for both video and player events. setDataSource parses a URL and prepares a
 * progressive media source. play and pause go through setPlayWhenReady, which notifies listeners
 * and starts or stops a Handler chain that reports position and duration every second. destroy
 * releases the player and sets player and context to null, and from then on every method guarded
 * by a player null check does nothing.
 */
package com.cytato.mediaplayerlib.exo;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.cytato.mediaplayerlib.base.BasePlayer;
import com.cytato.mediaplayerlib.listener.PlayerListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class ExoPlayerWrapper extends BasePlayer {
    private final String tag = ExoPlayerWrapper.class.getSimpleName();

    private SimpleExoPlayer player;
    private DefaultDataSourceFactory dataSourceFactory;
    private Context context;
    private TextureView textureView;
    private SurfaceView surfaceView;
    private Handler handler;
    private Runnable progressRunnable;
    private final long progressIntervalMs = 1000;
    /**
     * True while a progress tick is pending on the handler or the chain is running. It is set and
     * cleared both by the synchronized start and stop methods and by the runnable on the handler
     * thread.
     */
    private volatile boolean progressPosted = false;
    /**
     * Starts true and is set true again by prepare, by a seek to position 0 or below, and by
     * destroy. The first READY state clears it, so onPlayerReady fires once for each of these.
     */
    private boolean waitingForReady = true;
    private ExoEventListener eventListener;

    public ExoPlayerWrapper(Context context) {
        this.context = context;
        // In a new object player is still null, so this block always runs. If context is null,
        // initPlayer returns null and player stays null.
        if (null == player) {
            initPlayer();
            if (null == listeners) {
                listeners = new CopyOnWriteArrayList<PlayerListener>();
            }

            if (eventListener == null) {
                eventListener = new ExoEventListener();
                if (null != player) {
                    // The same object is registered twice, once for each listener interface it
                    // implements.
                    player.addListener((Player.EventListener) eventListener);
                    player.addVideoListener((VideoListener) eventListener);
                }
            }
        }
    }

    private SimpleExoPlayer initPlayer() {
        if (null == context) {
            return null;
        }
        if (null == handler) {
            // new Handler() binds to the Looper of the calling thread, so progress ticks run on
            // the thread that built this object, and that thread needs a Looper.
            handler = new Handler();
        }
        if (null == progressRunnable) {
            progressRunnable = createProgressRunnable();
        }
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        DefaultLoadControl loadControl = new DefaultLoadControl();
        player = new SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
        return player;
    }

    @Override
    public void setDataSource(String url) {
        if (TextUtils.isEmpty(url)) {
            Log.e(tag, "url is null or 0-length");
            // Code 10 means an empty URL; prepare uses 11 for a null Uri.
            if (null != listeners && listeners.size() > 0) {
                for (PlayerListener listener : listeners) {
                    listener.onPlayerError(10, "url is null or 0-length");
                }
            }
            return;
        }
        // Uri.parse does not validate the string, so a malformed URL fails later and is reported
        // through onPlayerError.
        Uri uri = Uri.parse(url);
        prepare(uri);
    }

    public void prepare(Uri uri) {
        // This is reset before the null check, so even a failed prepare re-arms the ready
        // notification.
        waitingForReady = true;

        if (null == uri) {
            Log.e(tag, "uri is null");
            if (null != listeners && listeners.size() > 0) {
                for (PlayerListener listener : listeners) {
                    listener.onPlayerError(11, "uri is null");
                }
            }
            return;
        }

        if (null == dataSourceFactory) {
            initDataSourceFactory();
        }

        if (null != player) {
            // ProgressiveMediaSource plays single media files; streams that use DASH or HLS
            // manifests need other source types.
            com.google.android.exoplayer2.source.MediaSource mediaSource = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            player.prepare(mediaSource);
        }
    }

    private void initDataSourceFactory() {
        if (null == context) {
            return;
        }
        dataSourceFactory = new DefaultDataSourceFactory(
                context, Util.getUserAgent(context, "AndroidExoPlayer"));
    }

    public Runnable createProgressRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                if (null == handler || null == progressRunnable) {
                    return;
                }

                // Turning progress off stops the chain at its next tick, not at once.
                if (!progressEnabled) {
                    handler.removeCallbacks(progressRunnable);
                    progressPosted = false;
                    return;
                }

                // The chain reschedules itself only while a listener is registered. If it ends
                // here, progressPosted is cleared so a later start can post again.
                if (null != listeners && listeners.size() > 0) {
                    for (PlayerListener listener : listeners) {
                        listener.onUpdatePlayTime(getCurrentPosition(), getDuration());
                    }
                    handler.postDelayed(progressRunnable, progressIntervalMs);
                } else {
                    progressPosted = false;
                }
            }
        };
    }

    @Override
    public void setTextureView(TextureView view) {
        if (null != player) {
            // The view stored earlier is detached before the new one is attached. Without a
            // player, the view is not stored.
            player.clearVideoTextureView(textureView);
            textureView = view;
            player.setVideoTextureView(textureView);
        }
    }

    public void clearTextureView(TextureView view) {
        if (null != player) {
            player.clearVideoTextureView(view);
        }
    }

    public void setSurfaceView(SurfaceView view) {
        if (null != player) {
            player.clearVideoSurfaceView(surfaceView);
            surfaceView = view;
            player.setVideoSurfaceView(surfaceView);
        }
    }

    public void clearSurfaceView(SurfaceView view) {
        if (null != player) {
            player.clearVideoSurfaceView(view);
        }
    }

    @Override
    public long getCurrentPosition() {
        if (null != player) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    public long getBufferedPosition() {
        if (null != player) {
            return player.getBufferedPosition();
        }
        return 0;
    }

    public Timeline getCurrentTimeline() {
        if (null != player) {
            return player.getCurrentTimeline();
        }
        return null;
    }

    @Override
    public long getDuration() {
        if (null != player) {
            long duration = player.getDuration();
            // -9223372036854775807L marks an unknown duration
            return (duration == -9223372036854775807L) ? 0 : duration;
        }
        return 0;
    }

    public int getBufferedPercentage() {
        if (null != player) {
            return player.getBufferedPercentage();
        }
        return 0;
    }

    @Override
    public int getPlayerState() {
        // ExoPlayer's states 1 to 4 (idle, buffering, ready, ended) are passed through with the
        // same numbers. A missing player or any other value gives 1.
        int state = 1;
        if (null != player) {
            int exoState = player.getPlaybackState();
            switch (exoState) {
                case 1:
                    state = 1;
                    break;
                case 2:
                    state = 2;
                    break;
                case 3:
                    state = 3;
                    break;
                case 4:
                    state = 4;
                    break;
            }
        }
        return state;
    }

    /**
     * 单位：秒
     */
    @Override
    public void seekTo(int position) {
        // Converts seconds to milliseconds as a long, so 5 becomes 5000, and large values do not
        // overflow int arithmetic.
        seekToMs(position * 1000L);
    }

    public void seekToMs(long position) {
        if (null != player) {
            if (position <= 0) {
                // A seek to the start, as for a replay, re-arms onPlayerReady.
                waitingForReady = true;
            }
            player.seekTo(position);
        }
    }

    public void stopPlayer() {
        if (null != player) {
            // Unlike stop, this keeps the prepared media and leaves the progress chain running.
            player.stop();
        }
    }

    public void setRepeatMode(int mode) {
        if (null != player) {
            player.setRepeatMode(mode);
        }
    }

    public boolean isPlaying() {
        if (null != player) {
            // This reports whether playback is wanted, so it also returns true while buffering or
            // after the end of the media.
            return player.getPlayWhenReady();
        }
        return false;
    }

    public void setPlaybackSpeed(float speed) {
        if (null != player) {
            player.setPlaybackParameters(new PlaybackParameters(speed));
        }
    }

    @Override
    public void play() {
        setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        setPlayWhenReady(false);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (null != player) {
            player.setPlayWhenReady(playWhenReady);
            // Listeners receive onPlayerStart or onPlayerPause even when no media has been
            // prepared.
            if (playWhenReady) {
                if (null != listeners && listeners.size() > 0) {
                    for (PlayerListener listener : listeners) {
                        listener.onPlayerStart();
                    }
                }

                startProgressUpdates();
            } else {
                if (null != listeners && listeners.size() > 0) {
                    for (PlayerListener listener : listeners) {
                        listener.onPlayerPause();
                    }
                }
                stopProgressUpdates();
            }
        }
    }

    @Override
    public void stop() {
        if (null != player) {
            // stop(true) also resets the player and drops the prepared media, so prepare must run
            // again before playing.
            player.stop(true);
            stopProgressUpdates();
        }
    }

    public void release() {
        if (null != player) {
            player.release();
            stopProgressUpdates();
        }
    }

    @Override
    public void destroy() {
        waitingForReady = true;
        // Progress is stopped first so no tick reads a released player. progressEnabled then
        // returns to true.
        stopProgressUpdates();
        progressEnabled = true;
        if (null != player) {
            player.clearVideoSurface();
            player.release();
            clearSurfaceView(surfaceView);
            clearTextureView(textureView);

            // The inherited list is emptied, so later events reach no listener even if one arrives
            // during teardown.
            clearListeners();

            if (null != player && null != eventListener) {
                player.removeListener((Player.EventListener) eventListener);
                player.removeVideoListener((VideoListener) eventListener);
                eventListener = null;
            }

            player = null;
        }
        context = null;
    }

    /**
     * Synchronized with stopProgressUpdates so the check of progressPosted and the post cannot
     * interleave with a stop. The first tick comes one interval after the call.
     */
    public synchronized void startProgressUpdates() {
        if (!progressEnabled) {
            return;
        }

        // Calling play twice posts only one chain, because the second call sees progressPosted is
        // already true.
        if (!progressPosted) {
            if (null == handler) {
                handler = new Handler();
            }

            if (null == progressRunnable) {
                progressRunnable = createProgressRunnable();
            }

            progressPosted = true;
            handler.postDelayed(progressRunnable, progressIntervalMs);
        }
    }

    public synchronized void stopProgressUpdates() {
        if (null != handler && null != progressRunnable) {
            handler.removeCallbacks(progressRunnable);
        }
        progressPosted = false;
    }

    /**
     * A new value takes effect at the next tick or at the next startProgressUpdates call.
     */
    public void setProgressEnabled(boolean enabled) {
        this.progressEnabled = enabled;
    }

    private final class ExoEventListener implements VideoListener, Player.EventListener {
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                      float pixelWidthHeightRatio) {
            if (null != listeners && listeners.size() > 0) {
                for (PlayerListener listener : listeners) {
                    listener.onVideoSizeChanged(width, height, pixelWidthHeightRatio);
                }
            }
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            if (null != listeners && listeners.size() > 0) {
                for (PlayerListener listener : listeners) {
                    listener.onLoadingChanged(isLoading);
                }
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            if (null != listeners && listeners.size() > 0) {
                for (PlayerListener listener : listeners) {
                    // The exception's type is forwarded as the error code, together with its
                    // message.
                    listener.onPlayerError(error.type, error.getMessage());
                }
            }
        }

        @Override
        public void onSeekProcessed() {
            if (null != listeners && listeners.size() > 0) {
                for (PlayerListener listener : listeners) {
                    // When a seek finishes, listeners get the new position at once instead of
                    // waiting for the next tick.
                    listener.onUpdatePlayTime(getCurrentPosition(), getDuration());
                }
            }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                case 2:
                    if (null != listeners && listeners.size() > 0) {
                        for (PlayerListener listener : listeners) {
                            listener.onPlayerBuffering();
                        }
                    }
                    break;
                case 3:
                    // The flag is checked once, before the loop, so every listener gets
                    // onPlayerReady on the first READY state after it is re-armed. Later READY
                    // states, for example after buffering, are not reported.
                    if (waitingForReady) {
                        if (null != listeners && listeners.size() > 0) {
                            for (PlayerListener listener : listeners) {
                                waitingForReady = false;
                                listener.onPlayerReady();
                            }
                        }
                    }
                    break;
                case 4:
                    if (null != listeners && listeners.size() > 0) {
                        for (PlayerListener listener : listeners) {
                            listener.onPlayerEnded();
                        }
                    }
                    // At the end of the media the progress chain stops, and playing again restarts
                    // it through setPlayWhenReady.
                    stopProgressUpdates();
                    break;
                // This covers the idle state, 1, and any other value.
                default:
                    if (null != listeners && listeners.size() > 0) {
                        for (PlayerListener listener : listeners) {
                            listener.onPlayerInitial();
                        }
                    }
            }
        }

        @Override
        public void onPositionDiscontinuity(int value) {
            if (null != listeners && listeners.size() > 0) {
                for (PlayerListener listener : listeners) {
                    // Jumps in position, such as a repeat wrapping around, are pushed to listeners
                    // at once.
                    listener.onUpdatePlayTime(getCurrentPosition(), getDuration());
                }
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            if (null != listeners && listeners.size() > 0) {
                for (PlayerListener listener : listeners) {
                    // Timeline changes can make the duration known, so the duration is reported
                    // again here.
                    listener.onUpdatePlayTime(getCurrentPosition(), getDuration());
                }
            }
        }
    }
}
