/*
 * Plays a video preview in a VideoView, together with a cover image, a play button, a buffering
 * indicator and a tappable failure message. Taps on the play button, the failure text or the
 * video's parent start, resume or pause playback. The VideoView reports back through the listener
 * callbacks, which show and hide those views and attach a PlaybackProgressHandler once playback
 * starts. The paused state is kept by tagging the VideoView with pausedTag, and isPlaying reads
 * that tag to choose between resuming and restarting from 0. onPause pauses, while destroying the
 * view or hiding the page resets fully, and a PlaybackListener hears about starts, stops and
 * completions.
 */
package com.drasavia.android.ptm.base.preview;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drasavia.android.components.ScreenHelper;
import com.drasavia.android.ptm.base.AppResourceIds;
import com.drasavia.android.ptm.base.url.DefaultMediaUrlResolver;
import com.drasavia.android.ptm.base.medias.ImageLoader;
import com.drasavia.android.ptm.base.widget.ActivityIndicator;
import com.drasavia.lib.album.AlbumImage;

public class VideoPreviewFragment extends PreviewFragment implements PlaybackProgressHandler.PlaybackProgressListener,
        VideoPlayer.OnBufferingListener, VideoPlayer.OnCompletionListener, VideoPlayer.OnErrorListener,
        VideoPlayer.OnInfoListener, VideoPlayer.OnPreparedListener {

    private VideoView videoView;

    private ImageView playButton;
    private TextView failView;
    private ImageView coverView;
    private ActivityIndicator loadingIndicator;

    /**
     * Set in onStarted and null until the first playback starts, so listener calls made before
     * then pass null.
     */
    protected VideoPlayer player;

    /**
     * Replaced on each onStarted; stopped on pause, reset, completion and view destruction.
     */
    private PlaybackProgressHandler controller;

    /**
     * Compared by identity as the VideoView tag while paused; resumePlayback, stopAndReset and
     * onCompletion clear it.
     */
    private final Object pausedTag = new Object();

    private PlaybackListener playbackListener;

    @Override
    protected int getLayoutId() {
        return AppResourceIds.Layout2.fragment_video_preview;
    }

    @Override
    protected void initViews(View view) {
        playButton = (ImageView) view.findViewById(AppResourceIds.Id.iv_video_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPlaying is true only for a video that pausePlayback tagged, so this resumes in
                // place; otherwise playback starts again from position 0.
                if(isPlaying()) {
                    resumePlayback();
                } else {
                    play();
                }
            }
        });

        coverView = (ImageView) view.findViewById(AppResourceIds.Id.iv_video_cover);
        loadingIndicator = (ActivityIndicator) view.findViewById(AppResourceIds.Id.activity_indicator);

        failView = (TextView) view.findViewById(AppResourceIds.Id.tv_video_load_fail);
        failView.setVisibility(View.GONE);

        videoView = (VideoView) view.findViewById(AppResourceIds.Id.video_view);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnBufferingListener(this);

        failView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides the failure text and restarts from position 0.
                failView.setVisibility(View.GONE);
                play();
            }
        });

        // Tap and long press are handled on the video's parent view; taps go through notifyTap,
        // which here also toggles playback.
        ViewGroup parent = (ViewGroup) videoView.getParent();
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyTap();
            }
        });
        parent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return notifyLongPress();
            }
        });

        // Full audio focus is requested only on API 26 and later.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_GAIN);
        }

        // Posting defers the cover load to a later pass of the main thread's message queue, after
        // initViews has returned.
        coverView.post(new Runnable() {
            @Override
            public void run() {
                loadCover(getContext());
            }
        });
    }

    /**
     * Notifies PreviewFragment tap listeners first, then plays or pauses depending on the play
     * button's visibility.
     */
    @Override
    public void notifyTap() {
        super.notifyTap();
        togglePlayback();
    }

    @Override
    protected Uri resolveUri(Context context, String path) {
        Log.i("VideoPreview", "video uri: " + path);
        return super.resolveUri(context, path);
    }

    protected void loadCover(Context context) {
        String path = getPath();
        coverView.setVisibility(View.VISIBLE);
        failView.setVisibility(View.GONE);
        // Remote paths load the cover through Glide from a URL sized to the screen width, and
        // nothing loads if resolveCoverUri returns null. Local paths use ImageLoader on the file
        // itself, and only while the fragment is attached.
        if(path.startsWith("http")) {
            Uri uri = resolveCoverUri(path);
            if(uri != null) {
                Log.i("VideoPreview", "resolve video cover uri to " + uri);
                Glide.with(this)
                        .load(uri)
                        .into(coverView);
            }
        } else if(isAdded()) {
            new ImageLoader(context, 0).display(AlbumImage.create(-1, path, 0), coverView);
        }
    }

    /**
     * Returns null while the fragment is not attached, because getResources needs an attached
     * fragment; otherwise it passes the display width in pixels to DefaultMediaUrlResolver.
     */
    protected Uri resolveCoverUri(String path) {
        if(isAdded()) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            return Uri.parse(new DefaultMediaUrlResolver().resolve(path, dm.widthPixels));
        }
        return null;
    }

    /**
     * True only when the VideoView exists, reports that it can pause, and still carries pausedTag,
     * meaning pausePlayback ran and no resume, reset or completion has followed.
     */
    protected boolean isPlaying() {
        return videoView != null && videoView.canPause() && videoView.getTag() == pausedTag;
    }

    protected void play() {
        startPlayback(0);
    }

    /**
     * Keeps the screen on before asking the VideoView to prepare the resolved URI and start on its
     * own at the given position.
     */
    protected void startPlayback(int position) {
        setScreenOn(true);
        prepareAndPlay(true, position);
    }

    /**
     * Makes the video surface visible again, since onError hides it, before preparing.
     */
    protected void prepareAndPlay(boolean autoPlay, int position) {
        if(videoView != null) {
            videoView.setVideoViewVisible(View.VISIBLE);
            videoView.prepare(resolveUri(getContext(), getPath()), position, autoPlay);
        }
    }

    /**
     * Resumes in place and clears pausedTag so that isPlaying turns false. The progress handler is
     * refreshed only if onStarted has attached one and stored a player.
     */
    protected void resumePlayback() {
        setScreenOn(true);

        if(videoView != null) {
            videoView.resume();
            videoView.setTag(null);
        }
        if(playButton != null) {
            playButton.setVisibility(View.GONE);
        }
        if(controller != null && player != null) {
            controller.refresh();
        }
        if(playbackListener != null) {
            playbackListener.onPlaybackStarted(this, player);
        }
    }

    /**
     * Stops the player and clears both the paused marker and the source. It then restores the
     * cover and play button, so the page looks as if it never played. Listeners get
     * onPlaybackStopped even if playback never started.
     */
    protected void stopAndReset() {
        if(loadingIndicator != null) {
            loadingIndicator.setPlaying(false);
            loadingIndicator.setVisibility(View.INVISIBLE);
        }
        if(videoView != null) {
            videoView.stopPlayback();
            videoView.setTag(null);
            videoView.prepare(null);
        }
        if(playButton != null) {
            playButton.setVisibility(View.VISIBLE);
        }
        if(coverView != null) {
            coverView.setVisibility(View.VISIBLE);
        }
        if(failView != null) {
            failView.setVisibility(View.GONE);
        }
        if(controller != null) {
            controller.stop();
        }
        if(playbackListener != null) {
            playbackListener.onPlaybackStopped(this, player);
        }
    }

    /**
     * Unlike stopAndReset, keeps the source and the cover as they are and only stops progress
     * updates and hides the indicator. Showing the play button is left to callers such as
     * togglePlayback and onPause.
     */
    protected void pausePlayback() {
        if(loadingIndicator != null) {
            loadingIndicator.setPlaying(false);
            loadingIndicator.setVisibility(View.INVISIBLE);
        }
        // Tagging with pausedTag is what lets a later play tap resume from here instead of restarting.
        if(videoView != null) {
            videoView.pause();
            videoView.setTag(pausedTag);
        }
        if(controller != null) {
            controller.stop();
        }
        if(playbackListener != null) {
            playbackListener.onPlaybackStopped(this, player);
        }
    }

    protected void togglePlayback() {
        // A visible play button stands for a stopped or paused state. Example: the first tap with
        // no tag calls play() from 0 and hides the button. The second tap pauses and tags the
        // view. The third tap finds isPlaying true and resumes.
        if(playButton.isShown()) {
            if(isPlaying()) {
                resumePlayback();
            } else {
                play();
            }
            if(playButton != null) {
                playButton.setVisibility(View.GONE);
            }
        } else {
            pausePlayback();
            if(playButton != null) {
                playButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Pauses rather than resets, so coming back lets a tap resume at the same position.
     */
    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
        if(playButton != null) {
            playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When the fragment is marked not visible to the user, playback is reset instead of paused, so
     * the next play starts from 0.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(!isVisibleToUser) {
            stopAndReset();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopAndReset();
        if(controller != null) {
            controller.stop();
        }
    }

    /**
     * Hides the play button while a source is being prepared.
     */
    @Override
    public void onPreparing(VideoPlayer p) {
        if(playButton != null) {
            playButton.setVisibility(View.GONE);
        }
    }

    /**
     * The play button is shown only when playing is false, leaving a manual start.
     */
    @Override
    public void onPrepared(VideoPlayer player, int startTime, boolean playing) {
        if(playButton != null) {
            playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The first point where the VideoPlayer instance is known; it is stored for later listener and
     * progress calls. Any earlier progress handler is stopped before a new one attaches, so only
     * one handler drives onPlaybackProgressChanged.
     */
    @Override
    public void onStarted(VideoPlayer p) {
        player = p;

        if(coverView != null) {
            coverView.setVisibility(View.GONE);
        }

        if(controller != null) {
            controller.stop();
        }
        controller = new PlaybackProgressHandler(this);
        controller.attach(p);

        if(playbackListener != null) {
            playbackListener.onPlaybackStarted(this, p);
        }
    }

    /**
     * Clears the paused marker so the next play tap restarts from 0 instead of resuming, and the
     * progress handler schedules a reset. The listener receives the player stored in onStarted.
     */
    @Override
    public void onCompletion(VideoPlayer player) {
        setScreenOn(false);

        videoView.setTag(null);
        if(playButton != null) {
            playButton.setVisibility(View.VISIBLE);
        }
        if(controller != null) {
            controller.stop();
            controller.scheduleReset();
        }
        if(playbackListener != null) {
            playbackListener.onPlaybackCompleted(this, this.player);
        }
    }

    @Override
    public void onBeginBuffering(VideoPlayer p) {
        if(loadingIndicator != null) {
            loadingIndicator.setPlaying(true);
            loadingIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEndBuffering(VideoPlayer p) {
        if(loadingIndicator != null) {
            loadingIndicator.setPlaying(false);
            loadingIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the cover and the video surface and shows the failure text, whose click handler
     * retries from 0; the screen is no longer kept on.
     */
    @Override
    public boolean onError(VideoPlayer player, int what, int extra) {
        setScreenOn(false);

        if(loadingIndicator != null) {
            loadingIndicator.setPlaying(false);
            loadingIndicator.setVisibility(View.INVISIBLE);
        }
        if(coverView != null) {
            coverView.setVisibility(View.GONE);
        }
        if(failView != null) {
            failView.setVisibility(View.VISIBLE);
            failView.setClickable(true);
        }
        if(videoView != null) {
            videoView.setVideoViewVisible(View.INVISIBLE);
        }
        return true;
    }

    /**
     * Final, so subclasses hook in through onProgress; updates are skipped while no player is
     * stored.
     */
    @Override
    public final void onPlaybackProgressChanged(int current, int total) {
        VideoPlayer player = this.player;
        if(player != null) {
            onProgress(player, current, total);
        }
    }

    /**
     * Empty hook for subclasses; current and total are passed on unchanged from the
     * PlaybackProgressHandler.
     */
    public void onProgress(VideoPlayer player, int current, int total) {

    }

    public void setPlaybackListener(PlaybackListener listener) {
        playbackListener = listener;
    }

    /**
     * Called with true when playback starts or resumes, and with false on completion or error.
     */
    public void setScreenOn(boolean on) {
        new ScreenHelper().keepScreenOn(getActivity(), on);
    }

    /**
     * Callbacks receive this fragment and the stored VideoPlayer, which can be null before the
     * first onStarted.
     */
    public static interface PlaybackListener {
        public void onPlaybackStarted(VideoPreviewFragment vpf, VideoPlayer vp);
        public void onPlaybackStopped(VideoPreviewFragment vpf, VideoPlayer vp);
        public void onPlaybackCompleted(VideoPreviewFragment vpf, VideoPlayer vp);
    }
}
