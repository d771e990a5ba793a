/*
 * Plays video onto a TextureView that fills the frame. When the texture becomes available, a
 * Surface made from it is given to the MediaPlayer. When the texture is destroyed, the surface is
 * detached and released. A click toggles pause and play only while canClick is set. Lifecycle
 * events pause the player and, on destroy, release it.
 */
package com.cytato.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * The area of a class screen where a video courseware plays: a texture the player draws on. A tap
 * pauses or resumes the video when the screen lets the student control it. The player pauses
 * with the screen and is released when the screen goes.
 */
public class VideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener, LifecycleObserver {
    private final MediaPlayer player = new MediaPlayer();
    private boolean canClick;
    /**
     * Set on destroy, so the texture callback skips calling setSurface on a player that has
     * already been released.
     */
    private boolean released;
    /**
     * Kept so that the Surface wrapping the texture can be released when the texture goes.
     */
    private Surface videoSurface;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureView texture = new TextureView(context);
        texture.setSurfaceTextureListener(this);
        addView(texture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (canClick) {
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
            }
        });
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
        released = true;
        player.release();
    }

    public void setVideoPlayerCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        videoSurface = new Surface(surface);
        player.setSurface(videoSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (!released) {
            player.setSurface(null);
        }
        if (videoSurface != null) {
            videoSurface.release();
            videoSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself, now that the
        // Surface wrapping it is released.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
