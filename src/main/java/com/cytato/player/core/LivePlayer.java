package com.cytato.player.core;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cytato.player.listener.LivePlayerListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a live stream from one of its lines on the device player, drawing on the view it was
 * built with. A line that fails, does not start or stalls too long is left for the next line
 * while auto line change is on; without it the player stops and waits. The listener hears every
 * state and line change.
 */
public class LivePlayer {
    /** A line that has not started, or stalls, this long has failed. */
    static final long LINE_TIMEOUT_MS = 10000;
    /** A stall this long is told as serious. */
    static final long SERIOUS_BUFFER_MS = 3000;
    /** The pause between a failed line and the next one. */
    static final long LINE_CHANGE_DELAY_MS = 1000;

    private static final int CHANGE_NONE = 0;
    private static final int CHANGE_AUTO = 1;
    private static final int CHANGE_MANUAL = 2;

    /** The player's states, as its listener hears them. */
    public enum PlayerStatus {
        TALLivePlayerStatusStarted,
        TALLivePlayerStatusStopped,
        TALLivePlayerStatusStartBuffering,
        TALLivePlayerStatusStopBuffering,
        TALLivePlayerStatusNetworkConnected,
        TALLivePlayerStatusFirstPacket
    }

    /** Line changes and long stalls. */
    public enum PlayerEvent {
        TALLivePlayerEventAutoChangeLineStart,
        TALLivePlayerEventAutoChangeLineSuccess,
        TALLivePlayerEventManualChangeLineSuccess,
        TALLivePlayerEventSeriousBuffer
    }

    /**
     * The line an event is about and its code: the device player's error (its extra code when it
     * gives one, e.g. MediaPlayer.MEDIA_ERROR_IO) or MediaPlayer.MEDIA_ERROR_TIMED_OUT for a line
     * that did not start or stalled too long.
     */
    public static class EventInfo {
        private final StreamSource source;
        private final int code;

        EventInfo(StreamSource source, int code) {
            this.source = source;
            this.code = code;
        }

        public StreamSource getSource() {
            return source;
        }

        public int getCode() {
            return code;
        }
    }

    /** The video size a line is loaded for (the last one played, 0 before any). */
    public static class Resolution {
        private final int width;
        private final int height;

        Resolution(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private final PlayerConfig config;
    private final LivePlayerListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MediaPlayer player = new MediaPlayer();
    private final Runnable lineTimeout = () -> fail(MediaPlayer.MEDIA_ERROR_TIMED_OUT);
    private final Runnable seriousBuffer = this::onSeriousBuffer;
    private final Runnable nextLine = this::playNextLine;
    private List<StreamSource> sources = new ArrayList<>();
    private StreamSource current;
    private int index;
    private int change = CHANGE_NONE;
    private boolean autoChangeLine;
    private boolean muted;
    private boolean paused;
    private boolean loading;
    private boolean started;
    private boolean changePending;
    private boolean released;
    private int videoWidth;
    private int videoHeight;

    LivePlayer(PlayerConfig config) {
        this.config = config;
        this.listener = config.listener;
        player.setOnPreparedListener(mp -> onPrepared());
        player.setOnErrorListener((mp, what, extra) -> {
            fail(extra != 0 ? extra : what);
            return true;
        });
        // A live stream that ends has lost its connection.
        player.setOnCompletionListener(mp -> fail(MediaPlayer.MEDIA_ERROR_IO));
        player.setOnInfoListener((mp, what, extra) -> {
            onInfo(what);
            return false;
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            if (listener != null && width > 0 && height > 0) {
                listener.onInfo(new PlayerInfo(current, width, height));
            }
        });
        if (config.surfaceView != null) {
            attach(config.surfaceView);
        }
        setSources(config.sources);
    }

    private void attach(SurfaceView view) {
        SurfaceHolder holder = view.getHolder();
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            player.setDisplay(holder);
        }
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder h) {
                if (!released) {
                    player.setDisplay(h);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder h) {
                if (!released) {
                    player.setDisplay(null);
                }
            }
        });
    }

    /**
     * Takes the lines to play (the list itself, not a copy) and plays the line at the same
     * position in them, or the first, unless the player is paused.
     */
    public void setSources(List<StreamSource> sources) {
        if (released) {
            return;
        }
        this.sources = sources == null ? new ArrayList<>() : sources;
        if (this.sources.isEmpty()) {
            stopLine();
            current = null;
            return;
        }
        if (index >= this.sources.size()) {
            index = 0;
        }
        current = this.sources.get(index);
        change = CHANGE_NONE;
        if (!paused) {
            load();
        }
    }

    /**
     * Plays the given line now, chosen by the user.
     */
    public void switchSource(StreamSource source) {
        if (released || source == null) {
            return;
        }
        int at = sources.indexOf(source);
        if (at >= 0) {
            index = at;
        }
        current = source;
        paused = false;
        change = CHANGE_MANUAL;
        load();
    }

    public StreamSource getCurrentSource() {
        return current;
    }

    /**
     * Turns auto line change on or off. Turned on while the player waits after a failure, it
     * connects the current line again.
     */
    public void setAutoChangeLine(boolean autoChangeLine) {
        this.autoChangeLine = autoChangeLine;
        if (autoChangeLine && !released && !paused && !loading && !started && !changePending
                && current != null) {
            change = CHANGE_NONE;
            load();
        }
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        if (!released) {
            applyVolume();
        }
    }

    /**
     * Stops pulling the stream; start() takes it up again at the live point.
     */
    public void pause() {
        if (released) {
            return;
        }
        paused = true;
        change = CHANGE_NONE;
        stopLine();
    }

    /**
     * Pulls the current line again unless it is already playing or loading.
     */
    public void start() {
        if (released) {
            return;
        }
        paused = false;
        if (current != null && !loading && !started) {
            load();
        }
    }

    public void release() {
        if (released) {
            return;
        }
        stopLine();
        released = true;
        player.release();
    }

    private void load() {
        stopLine();
        if (listener != null) {
            listener.onPlayerPreparing(new Resolution(videoWidth, videoHeight));
        }
        StreamSource source = current;
        String url = config.playUrl(source);
        source.setPlayUrl(url);
        loading = true;
        handler.postDelayed(lineTimeout, LINE_TIMEOUT_MS);
        try {
            player.setDataSource(url);
            applyVolume();
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            handler.post(() -> {
                if (loading && current == source) {
                    fail(MediaPlayer.MEDIA_ERROR_IO);
                }
            });
        }
    }

    /** Leaves the line being played or loaded; the player is idle after it. */
    private void stopLine() {
        handler.removeCallbacks(lineTimeout);
        handler.removeCallbacks(seriousBuffer);
        handler.removeCallbacks(nextLine);
        changePending = false;
        loading = false;
        player.reset();
        if (started) {
            started = false;
            status(PlayerStatus.TALLivePlayerStatusStopped);
        }
    }

    private void applyVolume() {
        float volume = muted ? 0f : 1f;
        player.setVolume(volume, volume);
    }

    private void onPrepared() {
        if (!loading) {
            return;
        }
        loading = false;
        handler.removeCallbacks(lineTimeout);
        status(PlayerStatus.TALLivePlayerStatusNetworkConnected);
        status(PlayerStatus.TALLivePlayerStatusFirstPacket);
        player.start();
        started = true;
        status(PlayerStatus.TALLivePlayerStatusStarted);
        int done = change;
        change = CHANGE_NONE;
        if (done == CHANGE_AUTO) {
            event(PlayerEvent.TALLivePlayerEventAutoChangeLineSuccess);
        } else if (done == CHANGE_MANUAL) {
            event(PlayerEvent.TALLivePlayerEventManualChangeLineSuccess);
        }
    }

    private void onInfo(int what) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            status(PlayerStatus.TALLivePlayerStatusStartBuffering);
            handler.removeCallbacks(lineTimeout);
            handler.removeCallbacks(seriousBuffer);
            handler.postDelayed(seriousBuffer, SERIOUS_BUFFER_MS);
            handler.postDelayed(lineTimeout, LINE_TIMEOUT_MS);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            handler.removeCallbacks(seriousBuffer);
            if (!loading) {
                handler.removeCallbacks(lineTimeout);
            }
            status(PlayerStatus.TALLivePlayerStatusStopBuffering);
        }
    }

    private void onSeriousBuffer() {
        if (autoChangeLine) {
            event(PlayerEvent.TALLivePlayerEventSeriousBuffer);
        }
    }

    /**
     * The current line failed with the code. With auto line change the listener hears it while
     * the player is still on that line, and the next line plays a moment later.
     */
    private void fail(int code) {
        if (released || current == null) {
            return;
        }
        StreamSource failed = current;
        stopLine();
        change = CHANGE_NONE;
        if (autoChangeLine && !paused && !sources.isEmpty()) {
            event(PlayerEvent.TALLivePlayerEventAutoChangeLineStart, new EventInfo(failed, code));
            changePending = true;
            handler.postDelayed(nextLine, LINE_CHANGE_DELAY_MS);
        }
    }

    private void playNextLine() {
        changePending = false;
        if (released || sources.isEmpty()) {
            return;
        }
        index = (index + 1) % sources.size();
        current = sources.get(index);
        change = CHANGE_AUTO;
        load();
    }

    private void status(PlayerStatus status) {
        if (listener != null) {
            listener.onStatusChanged(status);
        }
    }

    private void event(PlayerEvent event, EventInfo... infos) {
        if (listener != null) {
            listener.onPlayerEvent(event, infos);
        }
    }
}
