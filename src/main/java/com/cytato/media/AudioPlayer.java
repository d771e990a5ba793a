package com.cytato.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * The area of a class screen where an audio courseware plays; it holds the player that plays it,
 * paused with the screen and released when the screen goes.
 */
public class AudioPlayer extends FrameLayout implements LifecycleObserver {
    private final MediaPlayer player = new MediaPlayer();

    public AudioPlayer(Context context) {
        super(context);
    }

    public AudioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause() {
        if (player.isPlaying()) {
            player.pause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        player.release();
    }
}
