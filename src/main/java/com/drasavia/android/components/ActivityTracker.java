/*
 * Keeps one MediaPlayer for the whole process behind a synchronized singleton: play() stops
 * whatever plays, builds and prepares a new player, routes the audio, then starts it and tells the
 * listener. Playback ends through finish() on completion or stop(), or through the error listener.
 * Each of these paths releases the player and clears the listener before any callback runs, so a
 * callback may start the next file at once. The static speakerOn flag is shared by the routing
 * methods and the default earpiece test, so the last routing choice carries into later plays.
 */
package com.drasavia.android.components;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * The app's one audio player (voice messages, recorded answers): playing a new file stops the
 * previous one. Audio goes to the speaker or, for listening at the ear, to the earpiece.
 */
public class ActivityTracker {

    /**
     * Created by the first getInstance call and kept for the process; get and from return the same
     * instance.
     */
    private static ActivityTracker instance;
    /**
     * Last routing choice, set by every route call including the one in play(); starts true, so
     * playback uses the speaker until something routes to the earpiece.
     */
    private static boolean speakerOn = true;

    private final Context context;
    private MediaPlayer player;
    private PlaybackListener listener;

    private ActivityTracker(Context context) {
        this.context = context;
    }

    /**
     * Keeps the application context rather than the caller's, so the long-lived instance holds no
     * activity; synchronized so two first calls cannot build two instances.
     */
    public static synchronized ActivityTracker getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityTracker(context.getApplicationContext());
        }
        return instance;
    }

    public static ActivityTracker get(Context context) {
        return getInstance(context);
    }

    public static ActivityTracker from(Context context) {
        return getInstance(context);
    }

    /**
     * Events of one playback; the player is already released when finished or error arrive.
     */
    public interface PlaybackListener {
        void onPlaybackStarted(MediaPlayer mp);

        void onPlaybackPaused(MediaPlayer mp);

        void onPlaybackResumed(MediaPlayer mp);

        /**
         * ms is the duration at the end of the file, or the position where playback was stopped.
         */
        void onPlaybackFinished(MediaPlayer mp, int ms);

        /**
         * True when the error was handled.
         */
        boolean onPlaybackError(MediaPlayer mp);

        /**
         * Read once, while play() prepares the player.
         */
        default boolean shouldLoop(MediaPlayer mp) {
            return false;
        }

        /**
         * Without an override this follows the last route, so after useEarpiece or an earpiece
         * play the next play also goes to the earpiece.
         */
        default boolean isEarpieceMode(MediaPlayer mp) {
            return !speakerOn;
        }
    }

    /**
     * Playback events under the names of the study-result audio lists.
     */
    public interface PlayerCallback {
        void onPrepared(MediaPlayer mediaPlayer);

        void onError(MediaPlayer mediaPlayer, int what);

        void onCompletion(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        boolean isEarpieceMode(MediaPlayer player);
    }

    public static class TrackerException extends Exception {
        public TrackerException(Throwable cause) {
            super(cause);
        }
    }

    public void play(String path, final PlayerCallback callback) throws TrackerException {
        // Adapts the callback: start goes to onPrepared, resume to onStart, finish to onCompletion
        // and error to onError; pause has no counterpart and the finished position is dropped.
        play(path, new PlaybackListener() {
            @Override
            public void onPlaybackStarted(MediaPlayer mp) {
                callback.onPrepared(mp);
            }

            @Override
            public void onPlaybackPaused(MediaPlayer mp) {
            }

            @Override
            public void onPlaybackResumed(MediaPlayer mp) {
                callback.onStart(mp);
            }

            @Override
            public void onPlaybackFinished(MediaPlayer mp, int ms) {
                callback.onCompletion(mp);
            }

            @Override
            public boolean onPlaybackError(MediaPlayer mp) {
                // The player's own error code is not passed on: the callback always gets
                // MEDIA_ERROR_UNKNOWN, and the error is always reported as handled.
                callback.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN);
                return true;
            }

            @Override
            public boolean isEarpieceMode(MediaPlayer mp) {
                return callback.isEarpieceMode(mp);
            }
        });
    }

    /**
     * Stops what plays and starts the file; a file that cannot be opened throws and plays nothing.
     */
    public void play(String path, final PlaybackListener listener) throws TrackerException {
        // Ends the previous playback first, so its listener gets onPlaybackFinished at its
        // position before the new file is opened.
        stop();
        final MediaPlayer mp = new MediaPlayer();
        // Asked before routing, so the mode chosen here also sets speakerOn for later plays.
        boolean earpiece = listener.isEarpieceMode(mp);
        route(context, !earpiece);
        try {
            // Earpiece playback uses the voice-communication usage, matching the in-communication
            // mode that route sets.
            mp.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(earpiece ? AudioAttributes.USAGE_VOICE_COMMUNICATION : AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build());
            mp.setDataSource(path);
            mp.setLooping(listener.shouldLoop(mp));
            // Prepares synchronously, so a bad path or format fails here, inside the try, before
            // any state is stored.
            mp.prepare();
        } catch (IOException | RuntimeException e) {
            // The half-built player is released and neither player nor listener is stored, so the
            // tracker stays idle after the throw.
            mp.release();
            throw new TrackerException(e);
        }
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer m) {
                // Reports the full duration as the finished position, going through finish so the
                // player is released first.
                finish(m.getDuration());
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer m, int what, int extra) {
                // Captured before releasePlayer clears the field. The result tells MediaPlayer
                // whether the error was handled, and it is false when no listener is set.
                PlaybackListener current = ActivityTracker.this.listener;
                releasePlayer();
                return current != null && current.onPlaybackError(m);
            }
        });
        // Stored before start so the completion and error listeners find this player and listener.
        this.player = mp;
        this.listener = listener;
        mp.start();
        listener.onPlaybackStarted(mp);
    }

    /**
     * Does nothing when idle or already paused, and then no event fires.
     */
    public void pause(boolean notify) {
        if (player != null && player.isPlaying()) {
            player.pause();
            if (notify && listener != null) {
                listener.onPlaybackPaused(player);
            }
        }
    }

    public void pause() {
        pause(true);
    }

    /**
     * Only restarts a paused player; after completion or stop the player is released and null, so
     * this does nothing.
     */
    public void resume(boolean notify) {
        if (player != null && !player.isPlaying()) {
            player.start();
            if (notify && listener != null) {
                listener.onPlaybackResumed(player);
            }
        }
    }

    /**
     * Ends the playback; its listener hears it as finished at the current position.
     */
    public void stop() {
        if (player != null) {
            finish(player.getCurrentPosition());
        }
    }

    /**
     * Unlike stop, ends playback without any callback to the listener.
     */
    public void release() {
        listener = null;
        releasePlayer();
    }

    public void setPlaying(boolean playing) {
        if (playing) {
            resume(true);
        } else {
            pause(true);
        }
    }

    public void setPaused(boolean paused) {
        setPlaying(!paused);
    }

    public void setStopped(boolean stopped) {
        if (stopped) {
            stop();
        }
    }

    public void onActivityPaused() {
        pause(true);
    }

    public void seekTo(int ms) {
        if (player != null) {
            player.seekTo(ms);
        }
    }

    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    /**
     * Takes player and listener into locals, releases, then calls back with the already released
     * player; e.g. stop at 3200 ms reports ms=3200.
     */
    private void finish(int ms) {
        MediaPlayer mp = player;
        PlaybackListener current = listener;
        releasePlayer();
        if (current != null) {
            current.onPlaybackFinished(mp, ms);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        listener = null;
    }

    /**
     * Duration of an audio file in milliseconds; 0 when it cannot be read.
     */
    public static int readDuration(Context context, String path) {
        // The context is not used here.
        return new VideoDurationReader().readDuration(path);
    }

    /**
     * These aliases and the proximity hooks all end in route, so they change the audio mode and
     * speakerOn even while nothing plays.
     */
    public static void useSpeaker(Context context) {
        route(context, true);
    }

    public static void useEarpiece(Context context) {
        route(context, false);
    }

    public static void useSpeakerMode(Context context) {
        useSpeaker(context);
    }

    public static void useEarpieceMode(Context context) {
        useEarpiece(context);
    }

    public static void setSpeakerMode(Context context) {
        useSpeaker(context);
    }

    public static void setEarpieceMode(Context context) {
        useEarpiece(context);
    }

    public static void switchToSpeaker(Context context) {
        useSpeaker(context);
    }

    public static void switchToEarpiece(Context context) {
        useEarpiece(context);
    }

    /**
     * The phone left the ear: back to the speaker.
     */
    public static void onProximityFar(Context context) {
        useSpeaker(context);
    }

    /**
     * The phone is at the ear: to the earpiece.
     */
    public static void onProximityNear(Context context) {
        useEarpiece(context);
    }

    /**
     * speakerOn is updated even when no AudioManager is found. The speaker selects MODE_NORMAL
     * with speakerphone on; the earpiece selects MODE_IN_COMMUNICATION with it off.
     */
    private static void route(Context context, boolean speaker) {
        speakerOn = speaker;
        AudioManager manager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (manager != null) {
            manager.setMode(speaker ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
            manager.setSpeakerphoneOn(speaker);
        }
    }
}
