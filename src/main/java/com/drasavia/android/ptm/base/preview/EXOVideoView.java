package com.drasavia.android.ptm.base.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Size;
import android.view.SurfaceView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;

import java.io.File;

public class EXOVideoView extends SurfaceView implements VideoView {

    /**
     * The current player: null before the first prepare with a non-null uri, after prepare with a
     * null uri and after stopPlayback.
     */
    private SimpleExoPlayer mPlayer;
    /**
     * Set to the player once it has ended and been rewound; while it equals mPlayer, pause() and
     * resume() do nothing. A later prepare() replaces mPlayer, so the check stops matching without
     * this field being cleared.
     */
    private SimpleExoPlayer mCompletedPlayer;
    private VideoPlayer.OnPreparedListener mPreparedListener;
    private VideoPlayer.OnCompletionListener mCompletionListener;
    private VideoPlayer.OnErrorListener mErrorListener;
    private VideoPlayer.OnBufferingListener mBufferingListener;
    /**
     * Gives onMeasure the video's width and height; replaced with a FixedSizeProvider each time
     * the player reports a new video size.
     */
    private VideoSizeProvider mSizeCalculator;
    /**
     * Static, so every EXOVideoView in the process shares the one cache, which
     * resolveCacheImplementation creates on first use.
     */
    private static com.google.android.exoplayer2.upstream.cache.Cache mCacheImplementation;
    /**
     * Kept across players, so each player built in prepare starts at the last speed that was set.
     */
    private float mPlaybackSpeed = 1.0f;
    private VideoPlayer.OnPauseListener mOnPauseListener;
    private VideoPlayer.OnStopListener mOnStopListener;
    private VideoPlayer.OnResumeListener mOnResumeListener;

    public EXOVideoView(Context context) {
        super(context);
    }

    public EXOVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * With no size provider yet the view measures 1 by 1 pixel until the first size report
     * arrives. Once sizes exist, AspectRatioMeasurer fits the video's ratio into the given specs;
     * if anything throws, the dimensions from super.onMeasure stay in place.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mSizeCalculator != null) {
            try {
                int[] sizes = mSizeCalculator.getVideoSize();
                AspectRatioMeasurer aspectRatioMeasurer = new AspectRatioMeasurer(sizes[0], sizes[1]);
                Size size = aspectRatioMeasurer.measure(widthMeasureSpec, heightMeasureSpec);
                setMeasuredDimension(size.getWidth(), size.getHeight());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            setMeasuredDimension(1, 1);
        }
    }

    /**
     * The stop listener gets a wrapper around the player after stop(true) and release() have run. mPlayer
     * is cleared afterwards, so a second call and later pause() or resume() calls do nothing.
     */
    @Override
    public void stopPlayback() {
        if (mPlayer != null) {
            mPlayer.stop(true);
            mPlayer.release();
            if (mOnStopListener != null) {
                mOnStopListener.onStopped(new PlayerWrapper(mPlayer));
            }
            mPlayer = null;
        }
        if (mCompletedPlayer != null) {
            mCompletedPlayer = null;
        }
    }

    /**
     * Pausing only clears playWhenReady, and the pause listener is told with a new wrapper.
     * Skipped when there is no player or the current one has already completed.
     */
    @Override
    public void pause() {
        if (mPlayer != null && mPlayer != mCompletedPlayer) {
            mPlayer.setPlayWhenReady(false);
            if (mOnPauseListener != null) {
                mOnPauseListener.onPaused(new PlayerWrapper(mPlayer));
            }
        }
    }

    /**
     * Mirrors pause(): sets playWhenReady and notifies the resume listener, and is skipped after
     * completion until a new prepare() builds another player.
     */
    @Override
    public void resume() {
        if (mPlayer != null && mPlayer != mCompletedPlayer) {
            mPlayer.setPlayWhenReady(true);
            if (mOnResumeListener != null) {
                mOnResumeListener.onResumed(new PlayerWrapper(mPlayer));
            }
        }
    }

    /**
     * Starts at position 0 and plays as soon as the player is ready.
     */
    @Override
    public void prepare(Uri uri) {
        prepare(uri, 0, true);
    }

    @Override
    public void prepare(final Uri uri, final int startPosition, final boolean playWhenReady) {
        // Any previous player goes through stop(true) and release() before anything else. A null uri
        // returns after that, without building a new player.
        if (mPlayer != null) {
            mPlayer.stop(true);
            mPlayer.release();
            mPlayer = null;
        }
        if (uri == null) {
            return;
        }
        Context context = getContext();
        com.google.android.exoplayer2.source.MediaSource mediaSource = resolveMediaSource(uri, context);
        mPlayer = new SimpleExoPlayer.Builder(context).build();
        mPlayer.setPlayWhenReady(playWhenReady);
        // Applies the stored speed, so a speed chosen while no player existed still takes effect.
        updatePlaybackSpeed(mPlayer, mPlaybackSpeed);

        // Size reports are posted to the view's thread, where the new FixedSizeProvider calls
        // requestLayout and onMeasure then resizes the view to the video's ratio.
        mPlayer.addVideoListener(new com.google.android.exoplayer2.video.VideoListener() {
            @Override
            public void onVideoSizeChanged(final int width, final int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        setSizeCalculator(new FixedSizeProvider(width, height));
                    }
                });
            }
        });
        // States 1 and 3 only end buffering. State 2 begins buffering only when getPlayWhenReady() is true. State
        // 4 also reports completion.
        mPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // idle
                if (playbackState == 1) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayer != null) {
                                if (mBufferingListener != null) {
                                    mBufferingListener.onEndBuffering(new PlayerWrapper(mPlayer));
                                }
                            }
                        }
                    });
                }
                // ready
                if (playbackState == 3) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayer != null) {
                                if (mBufferingListener != null) {
                                    mBufferingListener.onEndBuffering(new PlayerWrapper(mPlayer));
                                }
                            }
                        }
                    });
                }
                // ended
                if (playbackState == 4) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Listeners run first. Then, unless a listener replaced mPlayer, setPlayWhenReady(false) and seekTo(0L) are applied, and the
                            // player is stored in mCompletedPlayer so pause() and resume() skip
                            // it.
                            if (mPlayer != null) {
                                if (mBufferingListener != null) {
                                    mBufferingListener.onEndBuffering(new PlayerWrapper(mPlayer));
                                }
                                // The player is captured before the completion listener runs, so
                                // the check below also skips the rewind when the listener calls
                                // stopPlayback() and mPlayer becomes null.
                                final SimpleExoPlayer completed = mPlayer;
                                if (mCompletionListener != null) {
                                    mCompletionListener.onCompletion(new PlayerWrapper(mPlayer));
                                }
                                if (mPlayer == completed) {
                                    mPlayer.setPlayWhenReady(false);
                                    mPlayer.seekTo(0L);
                                    mCompletedPlayer = mPlayer;
                                }
                            }
                        }
                    });
                }
                // buffering
                if (playbackState == 2) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayer != null) {
                                if (mBufferingListener != null) {
                                    if (mPlayer.getPlayWhenReady()) {
                                        mBufferingListener.onBeginBuffering(new PlayerWrapper(mPlayer));
                                    }
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onPlayerError(final com.google.android.exoplayer2.ExoPlaybackException error) {
                // The stack trace is printed at once; the error listener later receives -1 for
                // both codes and never the exception itself.
                if (error != null) {
                    error.printStackTrace();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayer != null) {
                                if (mErrorListener != null) {
                                    mErrorListener.onError(new PlayerWrapper(mPlayer), -1, -1);
                                }
                            }
                        }
                    });
                }
            }

        });
        // This listener and the next two remove themselves with removeListener(this) the first time their
        // condition holds. onPrepared and onStarted therefore fire at most once per prepare().
        mPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (mPlayer != null && playbackState == 3) {
                    mPlayer.removeListener(this);
                    if (mPreparedListener != null) {
                        // The reported position is the smaller of startPosition and getDuration(); for
                        // example 5000 and 1200 gives 1200.
                        int position = (int) Math.min(startPosition, mPlayer.getDuration());
                        // playWhenReady here is the callback's parameter, which shadows
                        // prepare()'s argument, so listeners see the player's flag at the moment
                        // it became ready.
                        mPreparedListener.onPrepared(new PlayerWrapper(mPlayer), position, playWhenReady);
                    }
                }
            }

        });
        mPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Fires the first time the player is ready while set to play, which can be later
                // than onPrepared when the player was prepared paused and resumed afterwards.
                if (mPlayer != null && playWhenReady && playbackState == 3) {
                    mPlayer.removeListener(this);
                    if (mPreparedListener != null) {
                        mPreparedListener.onStarted(new PlayerWrapper(mPlayer));
                    }
                }
            }
        });
        // For a positive start position the seek is issued once the player first becomes ready;
        // zero or a negative value adds no seek, so playback starts at the beginning.
        if (startPosition > 0) {
            mPlayer.addListener(new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    if (mPlayer != null && playbackState == 3) {
                        mPlayer.removeListener(this);
                        mPlayer.seekTo((long) startPosition);
                    }
                }
            });
        }
        // All listeners are registered before prepare(mediaSource) starts loading, and onPreparing
        // is called from within this method right after that.
        mPlayer.setVideoSurfaceView(this);
        mPlayer.prepare(mediaSource);
        if (mPreparedListener != null) {
            mPreparedListener.onPreparing(new PlayerWrapper(mPlayer));
        }
    }


    @Override
    public void setPlaybackSpeed(float playbackSpeed) {
        this.mPlaybackSpeed = playbackSpeed;
        if (mPlayer != null) {
            updatePlaybackSpeed(mPlayer, mPlaybackSpeed);
        }
    }

    private void updatePlaybackSpeed(SimpleExoPlayer player, float speed) {
        PlaybackParameters oldParam = player.getPlaybackParameters();
        // Only the speed is replaced; the pitch is carried over from the current parameters.
        PlaybackParameters parameters = new PlaybackParameters(speed, oldParam.pitch);
        player.setPlaybackParameters(parameters);
    }


    @Override
    public void setAudioFocusRequest(int focusGain) {
    }

    @Override
    public void setVideoViewVisible(int visibility) {
        setVisibility(visibility);
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public void setOnInfoListener(VideoPlayer.OnInfoListener onInfoListener) {
    }

    @Override
    public void setSizeCalculator(VideoSizeProvider sizeProvider) {
        this.mSizeCalculator = sizeProvider;
        requestLayout();
    }

    @Override
    public void setOnPreparedListener(VideoPlayer.OnPreparedListener onPreparedListener) {
        this.mPreparedListener = onPreparedListener;
    }

    @Override
    public void setOnCompletionListener(VideoPlayer.OnCompletionListener onCompletionListener) {
        this.mCompletionListener = onCompletionListener;
    }

    @Override
    public void setOnErrorListener(VideoPlayer.OnErrorListener onErrorListener) {
        this.mErrorListener = onErrorListener;
    }

    @Override
    public void setOnBufferingListener(VideoPlayer.OnBufferingListener onBufferingListener) {
        this.mBufferingListener = onBufferingListener;
    }

    @Override
    public void setOnPauseListener(VideoPlayer.OnPauseListener onPauseListener) {
        this.mOnPauseListener = onPauseListener;
    }

    @Override
    public void setOnStopListener(VideoPlayer.OnStopListener onStopListener) {
        this.mOnStopListener = onStopListener;
    }

    @Override
    public void setOnResumeListener(VideoPlayer.OnResumeListener onResumeListener) {
        this.mOnResumeListener = onResumeListener;
    }

    private com.google.android.exoplayer2.source.MediaSource resolveMediaSource(Uri uri, Context context) {
        com.google.android.exoplayer2.upstream.DataSource.Factory dsFactory;
        if (uri.toString().startsWith("file://")) {
            dsFactory = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(context, "PTM-Android");
        } else {
            UserAgentDataSourceFactory originFactory = new UserAgentDataSourceFactory("PTM-Android");
            com.google.android.exoplayer2.upstream.cache.Cache cache = resolveCacheImplementation(context);
            dsFactory = new com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory(cache, originFactory);
        }

        // ProgressiveMediaSource reads a single media file, not an adaptive stream such as DASH or
        // HLS.
        return new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dsFactory).createMediaSource(uri);
    }


    /**
     * Gives listeners a VideoPlayer view of a SimpleExoPlayer, narrowing its long positions and
     * durations to int.
     */
    static class PlayerWrapper implements VideoPlayer {

        final SimpleExoPlayer player;

        PlayerWrapper(SimpleExoPlayer player) {
            this.player = player;
        }

        @Override
        public int getCurrentPosition() {
            return (int) player.getCurrentPosition();
        }

        @Override
        public int getDuration() {
            // The cast keeps the low 32 bits, so durations up to Integer.MAX_VALUE milliseconds,
            // about 24.8 days, come through unchanged.
            return (int) player.getDuration();
        }

        @Override
        public void seekTo(int position) {
            player.seekTo((long) position);
        }
    }

    /**
     * getExternalCacheDir() returns null when shared storage is not available, and the internal
     * cache directory is used instead.
     */
    private static File resolveCacheDir(Context mContext) {
        final File externalCacheDir = mContext.getExternalCacheDir();
        return externalCacheDir == null ? mContext.getCacheDir() : externalCacheDir;
    }

    /**
     * Synchronized on the class, so two views preparing at the same time cannot both create a
     * SimpleCache over the same directory; the first caller's Context picks the directory.
     */
    private static synchronized com.google.android.exoplayer2.upstream.cache.Cache resolveCacheImplementation(Context mContext) {
        if (mCacheImplementation == null) {
            // The evictor receives 1024 * 1024 * 1024 = 1,073,741,824.
            mCacheImplementation = new com.google.android.exoplayer2.upstream.cache.SimpleCache(resolveCacheDir(mContext),
                    new com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor(1024 * 1024 * 1024));
        }
        return mCacheImplementation;
    }
}
