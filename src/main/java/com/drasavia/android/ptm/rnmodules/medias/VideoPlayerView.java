/*
 * Inline video player behind a React Native view, made of a cover image, an EXOVideoView and a
 * control bar. setVideoUrl stores the source and loads a cover. The toggle prepares playback,
 * using a shared caching proxy for http URLs and a file URI otherwise. After that the player's
 * callbacks drive all UI state. onPreparing records the controller and emits onPlaybackStarted.
 * onStarted attaches a progress handler and shows the controls. Pause and resume switch a tag on
 * the video view. Completion, stop and error reset everything. Fullscreen hands the position and
 * play state to a preview screen, and onActivityResult applies what it returns.
 */
package com.drasavia.android.ptm.rnmodules.medias;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.url.DefaultMediaUrlResolver;
import com.drasavia.android.ptm.base.image.SizeTransformation;
import com.drasavia.android.ptm.base.medias.ImageLoader;
import com.drasavia.android.ptm.base.preview.EXOVideoView;
import com.drasavia.android.ptm.base.preview.VideoPlayer;
import com.drasavia.android.ptm.base.preview.ProgressHandler;
import com.drasavia.android.ptm.base.preview.DelegatingSizeProvider;
import com.drasavia.android.ptm.im.ui.base.DownloadingIndicator;
import com.drasavia.lib.album.MediaItem;
import com.drasavia.uibase.toast.ToastMaker;
import com.drasavia.zhixuezhen.app.teacher.R;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Inline player behind the React Native view. Fullscreen opens RnMediaPreviewFragment and, on
 * return, seeks to the reported position.
 */
@SuppressLint("ViewConstructor")
public class VideoPlayerView extends RelativeLayout implements ActivityEventListener, LifecycleEventListener, ProgressHandler.ProgressListener,
        VideoPlayer.OnPreparedListener, VideoPlayer.OnBufferingListener, VideoPlayer.OnErrorListener, VideoPlayer.OnInfoListener,
        VideoPlayer.OnPauseListener, VideoPlayer.OnStopListener, VideoPlayer.OnResumeListener, VideoPlayer.OnCompletionListener {
    /**
     * Matched in onActivityResult to recognize the result of the fullscreen screen.
     */
    private static final int RequestCodeFullScreen = 7777;

    // tag set on the video view while playback is paused
    private final Object playTag = new Object();

    private final ReactContext reactContext;
    private final ReactApplicationContext appContext;
    private EXOVideoView videoView;
    private ImageView coverView;
    private ImageView controlView;
    private DownloadingIndicator loadingIndicator;
    private String videoUrl;

    /**
     * A new one is created on each onStarted, and any old one is stopped first so only one updates
     * the seek bar.
     */
    private ProgressHandler playerHelper;
    /**
     * Non-null while a video is loading or loaded: set in onPreparing and onStarted, cleared in
     * onStopped and onCompletion. It gates seeking and the fullscreen position, and stops onLayout
     * from reloading the cover.
     */
    private VideoPlayer playbackController;
    /**
     * Holds whether playback was running when a seek-bar drag began, so onStopTrackingTouch can
     * restore that state.
     */
    private boolean resumeAfterSeek;
    /**
     * Static, so every instance shares one proxy, built on the first http playback.
     */
    private static com.danikula.videocache.HttpProxyCacheServer proxyServer;

    private final View controlLayout;
    private final View toggleButton;
    private final TextView progressText;
    private final TextView durationText;
    private final SeekBar seekBar;
    private final ImageView fullscreenButton;

    public VideoPlayerView(ReactContext context, ReactApplicationContext appContext) {
        super(context);
        this.reactContext = context;
        this.appContext = appContext;
        // Registered here and removed in onHostDestroy; host pause and destroy reach this view
        // through it.
        reactContext.addLifecycleEventListener(this);
        inflate(reactContext, R.layout.layout_rn_video_player_plugin, this);
        videoView = findViewById(R.id.video_player);
        coverView = findViewById(R.id.video_cover);
        controlView = findViewById(R.id.video_control);
        loadingIndicator = findViewById(R.id.indicator);
        loadingIndicator.setDownloading(false);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnStopListener(this);
        videoView.setOnPauseListener(this);
        videoView.setOnResumeListener(this);
        videoView.setOnBufferingListener(this);
        // A tap on the centre control icon behaves exactly like a tap on the toggle button.
        controlView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleButton.performClick();
            }
        });
        controlLayout = findViewById(R.id.layout_playback_control);
        // The controls stay hidden until onStarted shows them.
        controlLayout.setVisibility(View.INVISIBLE);
        toggleButton = controlLayout.findViewById(R.id.iv_video_toggle);
        progressText = controlLayout.findViewById(R.id.tv_video_playing_progress);
        durationText = controlLayout.findViewById(R.id.tv_video_duration);
        seekBar = controlLayout.findViewById(R.id.seek_bar_video_playing);
        fullscreenButton = controlLayout.findViewById(R.id.iv_fullscreen);
        toggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means playing, so the tap pauses. If the view is paused, the tap
                // resumes it; otherwise it prepares the video from the start.
                if (v.isSelected()) {
                    pausePlayback();
                } else if (isVideoPlaying()) {
                    resumePlayback();
                } else {
                    playVideo();
                }
            }
        });
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openFullscreen();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags refresh the time labels here. The setProgress call in onProgress
                // reports fromUser as false, so it does not loop back into this method.
                if (fromUser) {
                    onProgress(progress, seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The state is read before pausing, because onPaused clears the toggle's
                // selection.
                resumeAfterSeek = isPlayButtonSelected();
                if (playbackController != null) {
                    pausePlayback();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (playbackController != null) {
                    // The seek bar's max is the player duration (set in onPrepared), so its
                    // progress is a position the player can seek to directly.
                    playbackController.seekTo(seekBar.getProgress());
                    if (resumeAfterSeek) {
                        resumePlayback();
                    } else {
                        pausePlayback();
                    }
                }
            }
        });
    }

    /**
     * The cover load can bail out if the view is not yet attached or measured; onLayout retries
     * it.
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        videoView.setSizeCalculator(new DelegatingSizeProvider(videoUrl));
        loadCover(videoUrl);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The cover needs a measured size, and setVideoUrl may run before layout. It is retried
        // here once the view is larger than 3 px each way, while no video is loaded.
        if (right - left > 3 && bottom - top > 3 && !TextUtils.isEmpty(videoUrl) && playbackController == null) {
            loadCover(videoUrl);
        }
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {
        // Leaving the host screen pauses the video, and returning does not resume it.
        pausePlayback();
    }

    @Override
    public void onHostDestroy() {
        reactContext.removeLifecycleEventListener(this);
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (playerHelper != null) {
            playerHelper.stop();
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onProgress(int currentPosition, int duration) {
        if (seekBar != null) {
            seekBar.setProgress(currentPosition);
        }
        if (progressText != null) {
            // Example: 125400 rounds to 125 seconds, which gives min 2 and second 5, shown as
            // "02:05/".
            int min = Math.round(currentPosition / 1000f) / 60;
            int second = Math.round(currentPosition / 1000f) % 60;
            progressText.setText(String.format("%02d:%02d/", min, second));
        }
        // A zero duration is skipped, so the label keeps its previous text instead of showing
        // 00:00.
        if (durationText != null && duration != 0) {
            int min = Math.round(duration / 1000f) / 60;
            int second = Math.round(duration / 1000f) % 60;
            durationText.setText(String.format("%02d:%02d", min, second));
        }
    }

    @Override
    public void onBeginBuffering(VideoPlayer mediaPlayer) {
        loadingIndicator.setDownloading(true);
    }

    @Override
    public void onEndBuffering(VideoPlayer mediaPlayer) {
        loadingIndicator.setDownloading(false);
    }

    @Override
    public void onPrepared(VideoPlayer mediaPlayer, int playTime, boolean isSeek) {
        // Sizes the seek bar to the whole video so seek-bar progress and player position use the
        // same scale.
        seekBar.setMax(mediaPlayer.getDuration());
        if (controlView != null) {
            controlView.setVisibility(isSeek ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onStopped(VideoPlayer mediaPlayer) {
        // Performs the same reset as onCompletion, but sends no event to JavaScript.
        playbackController = null;
        controlView.setVisibility(View.VISIBLE);
        toggleButton.setSelected(false);
        controlLayout.setVisibility(View.GONE);
        videoView.setTag(null);
        if (playerHelper != null) {
            playerHelper.stop();
            playerHelper.requestFinalUpdate();
        }
    }

    @Override
    public void onStarted(VideoPlayer mediaPlayer) {
        // Records the controller again here, because playback may begin without a fresh
        // onPreparing.
        playbackController = mediaPlayer;
        if (playerHelper != null) {
            playerHelper.stop();
        }
        playerHelper = new ProgressHandler(this);
        playerHelper.attach(mediaPlayer);
        toggleButton.setSelected(true);
        coverView.setVisibility(View.GONE);
        controlLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPreparing(VideoPlayer mediaPlayer) {
        playbackController = mediaPlayer;
        controlView.setVisibility(GONE);
        loadingIndicator.setDownloading(true);
        // onPlaybackStarted fires when preparing starts, before any frame is shown.
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(),"onPlaybackStarted",null);
    }

    @Override
    public void onCompletion(VideoPlayer mediaPlayer) {
        playbackController = null;
        controlView.setVisibility(View.VISIBLE);
        toggleButton.setSelected(false);
        controlLayout.setVisibility(View.GONE);
        videoView.setTag(null);
        if (playerHelper != null) {
            playerHelper.stop();
            playerHelper.requestFinalUpdate();
        }
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(),"onPlaybackCompleted",null);
    }

    @Override
    public boolean onError(VideoPlayer mediaPlayer, int what, int extra) {
        // Reuses the reset in onCompletion, so after an error the UI and events match that path
        // before the failure event is sent.
        onCompletion(mediaPlayer);
        new ToastMaker(getContext()).showFailure(R.string.play_video_failed);
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(),"onPlaybackFailed",null);
        return false;
    }

    @Override
    public void onPaused(VideoPlayer mediaPlayer) {
        // playTag marks the paused state, and isVideoPlaying checks for it.
        videoView.setTag(playTag);
        toggleButton.setSelected(false);
        if (playerHelper != null) {
            playerHelper.stop();
        }
    }

    @Override
    public void onResumed(VideoPlayer mediaPlayer) {
        videoView.setTag(null);
        toggleButton.setSelected(true);
        if (playerHelper != null) {
            playerHelper.start();
        }
    }

    private void loadCover(String videoPath) {
        // The cover is made visible before the size check, so it shows even when the image load is
        // deferred to onLayout.
        if (!isAttachedToWindow()) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        coverView.setVisibility(View.VISIBLE);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // At 3 px or less in either direction the view is treated as unmeasured; onLayout retries
        // once it is larger.
        if (width <= 3 || height <= 3) {
            return;
        }
        // http sources get a server thumbnail sized to the view width. Any other path is loaded
        // locally as a video item.
        if (videoPath.startsWith("http")) {
            Uri streamUrl = buildCoverUri(videoPath);
            Glide.with(this).load(streamUrl)
                    .transform(new SizeTransformation(width, height))
                    .into(coverView);
        } else {
            ImageLoader imageLoader = new ImageLoader(getContext(), 0);
            MediaItem mediaEntry = MediaItem.createVideo(-1, videoPath, 0);
            imageLoader.display(mediaEntry, coverView);
        }
    }

    private Uri buildCoverUri(String videoPath) {
        String url = new DefaultMediaUrlResolver().thumbnailUrl(videoPath, getMeasuredWidth());
        return Uri.parse(url);
    }

    protected void playVideo() {
        if (!TextUtils.isEmpty(videoUrl)) {
            if (videoUrl.startsWith("http")) {
                // Built lazily from the application context and kept in the static field, so later
                // views reuse it.
                if (proxyServer == null) {
                    proxyServer = new com.danikula.videocache.HttpProxyCacheServer.Builder(getContext().getApplicationContext()).build();
                }
                String streamUrl = proxyServer.getProxyUrl(videoUrl, true);
                videoView.prepare(Uri.parse(streamUrl));
            } else {
                videoView.prepare(Uri.fromFile(new File(videoUrl)));
            }
        }
    }

    protected void restartVideo() {
        // Stopping triggers the player's stop handling, and the cover is then shown again for the
        // same URL.
        videoView.stopPlayback();
        loadCover(videoUrl);
    }

    protected void resumePlayback() {
        videoView.resume();
    }

    protected void pausePlayback() {
        videoView.pause();
    }

    private boolean isVideoPlaying() {
        // True only when the video can pause and carries playTag, which onPaused sets and
        // onResumed, onStopped and onCompletion clear. It separates a paused, loaded video from
        // having none.
        return videoView != null && videoView.canPause() && videoView.getTag() == playTag;
    }

    private boolean isPlayButtonSelected() {
        return toggleButton.isSelected();
    }

    private void openFullscreen() {
        // Registered only for the fullscreen launch; onActivityResult removes it on the first
        // result of any kind.
        appContext.addActivityEventListener(this);
        List<RNMedia> medias = buildMediaList();
        // Position 0 is sent when nothing is loaded; the preview opens at index 0 of a one-item
        // list.
        int playbackProgress = playbackController != null ? playbackController.getCurrentPosition() : 0;
        Bundle args = RnMediaPreviewFragment.createArguments(medias, 0, playbackProgress, isPlayButtonSelected());
        ShellActivity.startForResult(RequestCodeFullScreen, new ShellActivity.Config(reactContext.getCurrentActivity())
                .setFragment(RnMediaPreviewFragment.class)
                .setArguments(args).fullScreenFlag().transparentStatusBarFlag()
                .hideTitleBarFlag());
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The listener is removed on every result, even for other request codes, so a later result
        // no longer reaches this view.
        appContext.removeActivityEventListener(this);
        if (requestCode == RequestCodeFullScreen && resultCode == Activity.RESULT_OK) {
            // A missing extra yields -1.
            int currentPosition = data.getIntExtra("extra_progress", -1);
            boolean playIfAvailable = data.getBooleanExtra("extra_is_playing", false);
            // Seeks only when a video is loaded, then refreshes the labels from the player's
            // actual position.
            if (playbackController != null) {
                playbackController.seekTo(currentPosition);
                onProgress(playbackController.getCurrentPosition(), playbackController.getDuration());
            }
            // Resumes whenever the preview reports it was playing.
            if (playIfAvailable) {
                resumePlayback();
            }
        }
    }

    /**
     * New intents are not used by this view.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Fullscreen always receives a single item, the current URL.
     */
    private List<RNMedia> buildMediaList() {
        // type 2: video
        return Collections.singletonList(new RNMedia(2,videoUrl));
    }
}
