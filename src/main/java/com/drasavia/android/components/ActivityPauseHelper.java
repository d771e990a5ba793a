/*
 * Wraps one process-wide ActivityTracker, created from the first Context given, and maps its
 * playback callbacks onto the voice listener: start becomes onPrepared, resume becomes onStart,
 * and both pause and finish become onPause. pause, resume and stop pass straight through to the
 * tracker.
 */
package com.drasavia.android.components;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * The app's audio player ({@link ActivityTracker}) under the names the voice messages use.
 */
public class ActivityPauseHelper {

    private static ActivityPauseHelper instance;

    private final ActivityTracker tracker;

    private ActivityPauseHelper(ActivityTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Synchronized so two first calls can't build two helpers; later calls ignore their context.
     */
    public static synchronized ActivityPauseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityPauseHelper(ActivityTracker.getInstance(context));
        }
        return instance;
    }

    /**
     * Events of one voice playback; the end of the file arrives as a pause.
     */
    public interface MediaPlayerListener {
        void onPrepared(MediaPlayer mediaPlayer);

        void onError(MediaPlayer player, int what);

        void onPause(MediaPlayer player);

        void onStart(MediaPlayer mediaPlayer);

        boolean isEarpieceMode(MediaPlayer player);
    }

    public static class PlayerException extends ActivityTracker.TrackerException {
        public PlayerException(Throwable cause) {
            super(cause);
        }
    }

    public void play(String path, final MediaPlayerListener listener) throws PlayerException {
        try {
            tracker.play(path, new ActivityTracker.PlaybackListener() {
                @Override
                public void onPlaybackStarted(MediaPlayer mp) {
                    listener.onPrepared(mp);
                }

                @Override
                public void onPlaybackPaused(MediaPlayer mp) {
                    listener.onPause(mp);
                }

                @Override
                public void onPlaybackResumed(MediaPlayer mp) {
                    listener.onStart(mp);
                }

                @Override
                public void onPlaybackFinished(MediaPlayer mp, int ms) {
                    // The millisecond count the tracker passes is dropped.
                    listener.onPause(mp);
                }

                @Override
                public boolean onPlaybackError(MediaPlayer mp) {
                    // Every tracker error reaches the listener as MEDIA_ERROR_UNKNOWN, since this
                    // callback carries no code, and true goes back to the tracker.
                    listener.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN);
                    return true;
                }

                @Override
                public boolean isEarpieceMode(MediaPlayer mp) {
                    return listener.isEarpieceMode(mp);
                }
            });
        } catch (ActivityTracker.TrackerException e) {
            // Rewrapped around the cause, so callers see the original failure inside
            // PlayerException, itself a TrackerException.
            throw new PlayerException(e.getCause());
        }
    }

    public void pause(boolean notify) {
        tracker.pause(notify);
    }

    public void resume(boolean notify) {
        tracker.resume(notify);
    }

    public void stop() {
        tracker.stop();
    }
}
