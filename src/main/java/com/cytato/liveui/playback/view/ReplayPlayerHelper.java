/*
 * Wraps one MediaPlayer and drives the replay views from its events. play or switchLine reset the
 * player and prepare the URL asynchronously. onPrepared then sets the seek bar range and the total
 * time, seeks to any saved position, applies the speed and starts. While playing, a main-thread
 * runnable refreshes the seek bar and time every 500 ms, and pause, load and release cancel it.
 * The prepared flag guards the calls that need a prepared player, and the paused flag records a
 * user pause so that a regained connection does not restart playback.
 */
package com.cytato.liveui.playback.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cytato.liveui.playback.PlaybackPresenter;
import com.cytato.liveui.playback.view.PlaybackPlayerEvents.PlayerListener;

import java.io.IOException;
import java.util.Locale;

/**
 * Plays a class recording on the replay screen: the video on its texture, the start button, the
 * seek bar and the played and total times, the speed, and the switch to another line (source)
 * at the same position. What happens is told to the player listener.
 */
public class ReplayPlayerHelper {
    /**
     * The single player for every URL; load resets it rather than creating a new one.
     */
    private final MediaPlayer player = new MediaPlayer();
    /**
     * Posts to the main thread, where the progress runnable reads the player and updates the
     * views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared runnable instance, so removeCallbacks cancels exactly the posts made with it.
     */
    private final Runnable progress = this::updateProgress;
    private final ReplayPlayerBuilder builder;
    private String url;
    /**
     * Playback speed, kept across loads and applied again in onPrepared.
     */
    private float speed = 1.0f;
    /**
     * True from onPrepared until the next load, an error or release; position reads, seeks and
     * speed changes are made only while it holds.
     */
    private boolean prepared;
    /**
     * Set by pause and cleared by start; only netStateChanged reads it.
     */
    private boolean paused;
    /**
     * Position in milliseconds to seek to once the next load is prepared; 0 means playback starts
     * from the beginning.
     */
    private int resumeAt;
    /**
     * The surface currently given to the player; it is released when replaced or on release.
     */
    private Surface surface;

    private ReplayPlayerHelper(ReplayPlayerBuilder builder) {
        this.builder = builder;
        player.setOnPreparedListener(mp -> onPrepared());
        player.setOnCompletionListener(mp -> showPlaying(false));
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        player.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            if (builder.listener != null) {
                builder.listener.onPrepareError();
            }
            return true;
        });
        // Buffering start and end are passed to the listener as buffering and started; returning
        // false leaves all other info unhandled.
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && builder.listener != null) {
                builder.listener.onPlayerBuffering();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && builder.listener != null) {
                builder.listener.replayStart();
            }
            return false;
        });
        // The texture may already exist before this listener is set, in which case no available
        // callback will come, so the surface is attached now.
        if (builder.videoView.isAvailable()) {
            attachSurface(builder.videoView.getSurfaceTexture());
        }
        builder.videoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                attachSurface(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            // Returning true lets the TextureView release the SurfaceTexture itself once it is
            // destroyed.
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        // The button toggles on the player's own playing state, not on the paused flag.
        builder.startButton.setOnClickListener(v -> {
            if (player.isPlaying()) {
                pause();
            } else {
                start();
            }
        });
        builder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
                // Only user drags update the label here, because updateProgress writes the label
                // itself when it moves the bar.
                if (fromUser) {
                    builder.timeView.setText(format(position));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek is made once, when the drag ends, and only on a prepared player; a drag
                // before preparation moves the thumb but not the playback.
                if (prepared) {
                    player.seekTo(seekBar.getProgress());
                }
            }
        });
    }

    /**
     * Plays the recording at the URL from its start.
     */
    public void play(String url) {
        this.url = url;
        // Clearing the saved position makes onPrepared skip the seek.
        resumeAt = 0;
        load();
    }

    /**
     * Goes on with the same recording from another line, where it was.
     */
    public void switchLine(String line) {
        // Before preparation the position is not read and the earlier saved one is kept; for
        // example, two switches before the first line is ready both resume at the position taken
        // at the first switch.
        resumeAt = prepared ? player.getCurrentPosition() : resumeAt;
        url = line;
        load();
    }

    /**
     * Returns the player to idle and starts asynchronous preparation of url; onPrepared or the
     * error listener follows.
     */
    private void load() {
        prepared = false;
        // Stops progress updates, which would otherwise query the player while it is being reset.
        handler.removeCallbacks(progress);
        // reset is needed before setDataSource can be called again on a player that already had a
        // source.
        player.reset();
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            if (builder.listener != null) {
                builder.listener.onPrepareError();
            }
        }
    }

    private void onPrepared() {
        prepared = true;
        // Duration and positions are both in milliseconds, so the seek bar progress is the
        // playback position directly.
        builder.seekBar.setMax(player.getDuration());
        builder.totalTimeView.setText(format(player.getDuration()));
        if (resumeAt > 0) {
            player.seekTo(resumeAt);
        }
        if (builder.listener != null) {
            builder.listener.replayPrepareReady();
        }
        // The speed is applied before start, so a speed set before preparation takes effect on
        // this load.
        applySpeed();
        start();
    }

    /**
     * Can be called at any time; before preparation the speed is only stored.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        applySpeed();
    }

    private void applySpeed() {
        if (prepared) {
            boolean playing = player.isPlaying();
            // On a prepared player, setting a nonzero speed can start playback, so a player that
            // was not playing is paused again.
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            if (!playing) {
                player.pause();
            }
        }
    }

    /**
     * Back on a usable connection the recording goes on; with none it waits and says so.
     */
    public void netStateChanged(boolean connected) {
        // Losing the connection only reports buffering; the player is not paused, and the paused
        // flag stays as it was.
        if (!connected) {
            if (builder.listener != null) {
                builder.listener.onPlayerBuffering();
            }
        } else if (prepared && !paused && !player.isPlaying()) {
            // Restarts only a prepared player that the user has not paused and that is not already
            // playing.
            start();
        }
    }

    /**
     * Does nothing until prepared; onPrepared calls it itself.
     */
    public void start() {
        if (prepared) {
            paused = false;
            player.start();
            showPlaying(true);
            // Starts the 500 ms progress loop, which ends once updateProgress finds the player
            // stopped.
            handler.post(progress);
            if (builder.listener != null) {
                builder.listener.replayStart();
            }
        }
    }

    public void resume() {
        start();
    }

    /**
     * The flag and views change even when nothing is playing; a later onPrepared still starts
     * playback and clears the flag.
     */
    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
        paused = true;
        showPlaying(false);
        handler.removeCallbacks(progress);
    }

    /**
     * Cancels updates and marks the player unprepared before releasing it, so no pending update
     * reads the released player.
     */
    public void release() {
        handler.removeCallbacks(progress);
        prepared = false;
        player.release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /**
     * The new Surface is handed to the player before the old one is released, so the player never
     * holds a released surface.
     */
    private void attachSurface(SurfaceTexture texture) {
        Surface old = surface;
        surface = new Surface(texture);
        player.setSurface(surface);
        if (old != null) {
            old.release();
        }
    }

    /**
     * The start button's selected state shows playing; the optional background layer is hidden
     * while playing and shown when paused or finished.
     */
    private void showPlaying(boolean playing) {
        builder.startButton.setSelected(playing);
        if (builder.bgLayout != null) {
            builder.bgLayout.setVisibility(playing ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * When the player is not playing it posts nothing, which ends the loop until start posts it
     * again.
     */
    private void updateProgress() {
        if (prepared && player.isPlaying()) {
            int position = player.getCurrentPosition();
            builder.seekBar.setProgress(position);
            builder.timeView.setText(format(position));
            handler.postDelayed(progress, 500);
        }
    }

    /**
     * Drops the remainder below a second; for example, 3723000 ms gives 3723 seconds, shown as
     * 01:02:03.
     */
    private static String format(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Collects the views the helper drives.
     */
    public static class ReplayPlayerBuilder {
        /**
         * The helper reads these fields directly, and its constructor uses the video view, start
         * button and seek bar, so build needs them set; the listener and bgLayout may stay null.
         */
        private TextureView videoView;
        private ImageView startButton;
        private TextView timeView;
        private SeekBar seekBar;
        private TextView totalTimeView;
        private PlayerListener listener;
        private FrameLayout bgLayout;

        /**
         * The context is not kept.
         */
        public ReplayPlayerBuilder(Context context) {
        }

        public ReplayPlayerBuilder setVideoView(TextureView videoView) {
            this.videoView = videoView;
            return this;
        }

        /**
         * The player view shows and hides its control bar itself.
         */
        public ReplayPlayerBuilder setBarLayout(LinearLayout barLayout) {
            return this;
        }

        public ReplayPlayerBuilder setStartButton(ImageView startButton) {
            this.startButton = startButton;
            return this;
        }

        public ReplayPlayerBuilder setTimeView(TextView timeView) {
            this.timeView = timeView;
            return this;
        }

        public ReplayPlayerBuilder setSeekBar(SeekBar seekBar) {
            this.seekBar = seekBar;
            return this;
        }

        public ReplayPlayerBuilder setTotalTimeView(TextView totalTimeView) {
            this.totalTimeView = totalTimeView;
            return this;
        }

        /**
         * Both players are this one; the caller has already shown the texture it plays on.
         */
        public ReplayPlayerBuilder setUseNewPlayer(boolean useNewPlayer) {
            return this;
        }

        /**
         * The helper tells the screen through the listener only.
         */
        public ReplayPlayerBuilder setPresenter(PlaybackPresenter presenter) {
            return this;
        }

        public ReplayPlayerBuilder setListener(PlayerListener listener) {
            this.listener = listener;
            return this;
        }

        public ReplayPlayerBuilder setBgLayout(FrameLayout bgLayout) {
            this.bgLayout = bgLayout;
            return this;
        }

        /**
         * Wires every listener on the given views at once, so the views must be set before this
         * call.
         */
        public ReplayPlayerHelper build() {
            return new ReplayPlayerHelper(this);
        }
    }
}
