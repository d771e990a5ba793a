package com.cytato.commonutils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the short sounds of the class screens (a new message, a reward), one at a time.
 */
public class SoundPlayer {
    private static SoundPlayer instance;
    private final Context context;
    private MediaPlayer player;

    private SoundPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SoundPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new SoundPlayer(context);
        }
        return instance;
    }

    /**
     * Plays the raw sound; the one playing before is stopped. The listener, if any, hears the end.
     */
    public synchronized void play(int rawId, boolean loop, MediaPlayer.OnCompletionListener listener) {
        release();
        player = MediaPlayer.create(context, rawId);
        if (player != null) {
            player.setLooping(loop);
            player.setOnCompletionListener(listener);
            player.start();
        }
    }

    public synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
