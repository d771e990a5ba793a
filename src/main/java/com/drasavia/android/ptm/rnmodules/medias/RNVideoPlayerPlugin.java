/*
 * An inline React Native video player built from an inflated layout: a cover image, an
 * EXOVideoView, a centre play button, a buffering indicator, and a control bar with toggle, seek
 * bar, time texts and a fullscreen button. It registers itself as every listener of the video
 * view, and those callbacks drive the UI and send onPlaybackStarted, onPlaybackCompleted and
 * onPlaybackFailed to JavaScript for this view's id. mPlayer is set on preparing or start and
 * cleared on stop or completion, and the view tag marks a paused video so the toggle resumes
 * instead of restarting. Fullscreen opens a preview activity for result and restores position and
 * play state from it.
 */
package com.drasavia.android.ptm.rnmodules.medias;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import com.drasavia.android.ptm.base.image.AvatarCircleTransform;
import com.drasavia.android.ptm.base.url.DefaultMediaUrlResolver;
import com.drasavia.android.ptm.base.medias.ImageLoader;
import com.drasavia.android.ptm.base.preview.DelegatingSizeProvider;
import com.drasavia.android.ptm.base.preview.EXOVideoView;
import com.drasavia.android.ptm.base.preview.PlaybackProgressHandler;
import com.drasavia.android.ptm.base.preview.VideoPlayer;
import com.drasavia.android.ptm.im.ui.base.DownloadingIndicator;
import com.drasavia.lib.album.AlbumImage;
import com.drasavia.uibase.toast.PtmToaster;
import com.drasavia.zhixuezhen.app.teacher.R;

import java.io.File;
import java.util.Collections;
import java.util.List;

@SuppressLint("ViewConstructor")
public class RNVideoPlayerPlugin extends RelativeLayout implements
        ActivityEventListener, LifecycleEventListener, PlaybackProgressHandler.PlaybackProgressListener,
        VideoPlayer.OnBufferingListener, VideoPlayer.OnCompletionListener, VideoPlayer.OnErrorListener,
        VideoPlayer.OnInfoListener, VideoPlayer.OnPauseListener, VideoPlayer.OnPreparedListener,
        VideoPlayer.OnResumeListener, VideoPlayer.OnStopListener {

    /**
     * Request code that onActivityResult checks to recognise the return from fullscreen playback.
     */
    private static final int REQ_FULLSCREEN_PLAY_VIDEO = 7777;

    private final View layoutPlaybackControl;
    private final TextView tvVideoPlayingProgress;
    private final TextView tvVideoDuration;
    private final SeekBar seekBar;
    private final ImageView ivFullscreen;
    private final View ivPlaybackToggle;
    private PlaybackProgressHandler mProgressUpdater;
    
    private ImageView mVideoCover;
    private EXOVideoView mVideoPlayer;
    private ImageView mControl;

    private VideoPlayer mPlayer;
    private DownloadingIndicator mIndicator;

    private String mVideoUrl;

    /**
     * Identity marker set as the video view's tag while paused; canResumeVideo compares it by
     * reference.
     */
    private final Object tagVideoPaused = new Object();
    /**
     * Play state taken when a seek drag starts and restored when it ends.
     */
    private boolean isPlayingBeforeSeek;

    private final ReactContext reactContext;
    private final ReactApplicationContext reactApplicationContext;

    public RNVideoPlayerPlugin(ReactContext context, ReactApplicationContext reactApplicationContext) {
        super(context);
        reactContext = context;
        this.reactApplicationContext = reactApplicationContext;
        // Registered once here and removed only in onHostDestroy.
        reactContext.addLifecycleEventListener(this);
        View.inflate(context, R.layout.layout_rn_video_player_plugin, this);
        mVideoPlayer = (EXOVideoView)findViewById(R.id.video_player);
        mVideoCover = (ImageView)findViewById(R.id.video_cover);
        mControl = (ImageView)findViewById(R.id.video_control);
        mIndicator = (DownloadingIndicator)findViewById(R.id.indicator);
        mIndicator.setDownloading(false);

        mVideoPlayer.setOnCompletionListener(this);
        mVideoPlayer.setOnErrorListener(this);
        mVideoPlayer.setOnInfoListener(this);
        mVideoPlayer.setOnPreparedListener(this);
        mVideoPlayer.setOnStopListener(this);
        mVideoPlayer.setOnPauseListener(this);
        mVideoPlayer.setOnResumeListener(this);
        mVideoPlayer.setOnBufferingListener(this);

        mControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The centre button delegates to the bar toggle, so both share its pause, resume
                // or start choice.
                ivPlaybackToggle.performClick();
            }
        });

        layoutPlaybackControl = findViewById(R.id.layout_playback_control);
        // The bar stays hidden until onStarted shows it.
        layoutPlaybackControl.setVisibility(View.INVISIBLE);

        ivPlaybackToggle = layoutPlaybackControl.findViewById(R.id.iv_video_toggle);
        tvVideoPlayingProgress = (TextView)layoutPlaybackControl.findViewById(R.id.tv_video_playing_progress);
        tvVideoDuration = (TextView)layoutPlaybackControl.findViewById(R.id.tv_video_duration);
        seekBar = (SeekBar) layoutPlaybackControl.findViewById(R.id.seek_bar_video_playing);
        ivFullscreen = (ImageView) layoutPlaybackControl.findViewById(R.id.iv_fullscreen);

        ivPlaybackToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means playing, so a click pauses; otherwise a paused video (tag set and
                // canPause true) resumes, and anything else prepares the url from the start.
                if (v.isSelected()) {
                    pausePlaying();
                } else if (canResumeVideo()){
                    resumePlaying();
                } else {
                    startPlaying();
                }
            }
        });

        ivFullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                playVideoFullscreen();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Calls from code are ignored here; onPlaybackProgressChanged itself calls
                // setProgress, which would otherwise loop back into it.
                if (fromUser) {
                    onPlaybackProgressChanged(progress, seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Read before pausing, because onPaused deselects the toggle.
                isPlayingBeforeSeek = isCurrentlyPlaying();
                if (mPlayer != null) {
                    pausePlaying();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mPlayer != null) {
                    // The seek bar's max is the duration set in onPrepared, so its progress is a
                    // player position.
                    mPlayer.seekTo(seekBar.getProgress());
                    if (isPlayingBeforeSeek) {
                        resumePlaying();
                    } else {
                        // A video that was paused before the drag is paused again after the seek.
                        pausePlaying();
                    }
                }
            }
        });

    }

    public void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
        // The size calculator is set from the url before the cover is drawn.
        mVideoPlayer.setSizeCalculator(new DelegatingSizeProvider(videoUrl));
        renderVideoCover(videoUrl);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Covers can only be drawn once each side is over 3 px, so the cover is drawn again after
        // layout while no video is loaded.
        if (mPlayer == null && r - l > 3 && b - t > 3 && !TextUtils.isEmpty(mVideoUrl)) {
            renderVideoCover(mVideoUrl);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Removed on every result, whatever the request code, because it is added only when
        // fullscreen opens.
        reactApplicationContext.removeActivityEventListener(this);
        if (requestCode == REQ_FULLSCREEN_PLAY_VIDEO && resultCode == Activity.RESULT_OK) {
            int progress = data.getIntExtra("extra_progress", -1);
            boolean isPlaying = data.getBooleanExtra("extra_is_playing", false);

            if (mPlayer != null) {
                mPlayer.seekTo(progress);
                // The bar and times are redrawn from the player's real position after the seek.
                onPlaybackProgressChanged(mPlayer.getCurrentPosition(), mPlayer.getDuration());
            }

            // Playback resumes only if the fullscreen screen reported it was playing.
            if (isPlaying) {
                resumePlaying();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onPreparing(VideoPlayer player) {
        // mPlayer is set here as well as in onStarted, so seeks and fullscreen see the player
        // already during preparation.
        mPlayer = player;
        mControl.setVisibility(View.GONE);
        mIndicator.setDownloading(true);
        // JS receives onPlaybackStarted at preparation; onStarted sends no event.
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onPlaybackStarted", null);
    }

    public boolean onInfo(VideoPlayer player, int what, int extra) {
        // Returning false leaves every info event unhandled here.
        return false;
    }

    @Override
    public void onPrepared(VideoPlayer player, int progress, boolean autoStartedForStartPlaying) {
        // The duration becomes the seek bar's max, so positions map straight to progress.
        seekBar.setMax(player.getDuration());
        if (mControl != null) {
            // The play button is hidden when preparation starts playback itself and shown
            // otherwise.
            mControl.setVisibility(autoStartedForStartPlaying ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onStarted(VideoPlayer player) {
        mPlayer = player;
        // The previous updater is stopped before being replaced, so updates come from one updater
        // only.
        if (mProgressUpdater != null) {
            mProgressUpdater.stop();
        }
        mProgressUpdater = new PlaybackProgressHandler(this);
        mProgressUpdater.attach(player);
        ivPlaybackToggle.setSelected(true);
        mVideoCover.setVisibility(View.GONE);
        layoutPlaybackControl.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCompletion(VideoPlayer player) {
        mPlayer = null;
        mControl.setVisibility(View.VISIBLE);
        ivPlaybackToggle.setSelected(false);
        layoutPlaybackControl.setVisibility(View.GONE);
        // Clearing the paused tag makes the next toggle call startPlaying instead of resuming.
        mVideoPlayer.setTag(null);
        if (mProgressUpdater != null) {
            mProgressUpdater.stop();
            mProgressUpdater.scheduleReset();
        }
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onPlaybackCompleted", null);
    }

    @Override
    public boolean onError(VideoPlayer player, int what, int extra) {
        // Errors reuse completion handling, so JS receives onPlaybackCompleted before
        // onPlaybackFailed.
        onCompletion(player);
        new PtmToaster(getContext()).errorToast(R.string.play_video_failed);
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onPlaybackFailed", null);
        // Returning false reports the error as not handled here.
        return false;
    }

    @Override
    public void onBeginBuffering(VideoPlayer player) {
        mIndicator.setDownloading(true);
    }

    @Override
    public void onEndBuffering(VideoPlayer player) {
        mIndicator.setDownloading(false);
    }

    @Override
    public void onStopped(VideoPlayer player) {
        // Resets the UI the same way as completion but sends no JS event.
        mPlayer = null;
        mControl.setVisibility(View.VISIBLE);
        ivPlaybackToggle.setSelected(false);
        layoutPlaybackControl.setVisibility(View.GONE);
        mVideoPlayer.setTag(null);
        if (mProgressUpdater != null) {
            mProgressUpdater.stop();
            mProgressUpdater.scheduleReset();
        }
    }

    @Override
    public void onPaused(VideoPlayer player) {
        // The tag marks the video as paused for canResumeVideo.
        mVideoPlayer.setTag(tagVideoPaused);
        ivPlaybackToggle.setSelected(false);
        if (mProgressUpdater != null) {
            mProgressUpdater.stop();
        }
    }

    @Override
    public void onResumed(VideoPlayer player) {
        mVideoPlayer.setTag(null);
        ivPlaybackToggle.setSelected(true);
        if (mProgressUpdater != null) {
            // The updater from onStarted is kept across pauses, so it is refreshed rather than
            // replaced.
            mProgressUpdater.refresh();
        }
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {
        // Host pause also fires when fullscreen opens; the fullscreen result can resume playback
        // afterwards.
        pausePlaying();
    }

    @Override
    public void onHostDestroy() {
        // Unregisters and stops the video and progress updates; nothing registers the view again
        // afterwards.
        reactContext.removeLifecycleEventListener(this);
        if (mVideoPlayer != null) {
            mVideoPlayer.stopPlayback();
        }
        if (mProgressUpdater != null) {
            mProgressUpdater.stop();
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onPlaybackProgressChanged(int position, int duration) {
        if (seekBar != null) {
            seekBar.setProgress(position);
        }
        if (tvVideoPlayingProgress != null) {
            // Rounds to whole seconds before splitting, so 125600 ms gives 125.6 s, rounded to
            // 126, which shows as "02:06/"; minutes are not wrapped at 60.
            float seconds = position / 1000.0f;
            int minute = Math.round(seconds)/60;
            seconds = Math.round(seconds)%60;
            tvVideoPlayingProgress.setText(String.format("%02d:%02d/", minute, (int)seconds));
        }

        // A zero duration leaves the previous duration text unchanged.
        if (tvVideoDuration != null && duration != 0) {
            float seconds = duration / 1000.0f;
            int minute = Math.round(seconds)/60;
            seconds = Math.round(seconds)%60;
            tvVideoDuration.setText(String.format("%02d:%02d", minute, (int)seconds));
        }
    }

    private void renderVideoCover(String videoUrl) {
        // Returns early when detached or no larger than 3 px per side; onLayout draws it again
        // once a size is known.
        if (!isAttachedToWindow()) {
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        mVideoCover.setVisibility(View.VISIBLE);
        int width = getMeasuredWidth(), height = getMeasuredHeight();
        if (width > 3 && height > 3) {
            // URLs starting with "http" load a resolved cover through Glide, transformed to the
            // view's size; any other string is loaded as a local path.
            if (videoUrl.startsWith("http")) {
                Uri uri = resolveVideoCoverUri(videoUrl);
                Glide.with(this).load(uri).transform(new AvatarCircleTransform(width, height)).into(mVideoCover);
            } else {
                ImageLoader imageLoader = new ImageLoader(getContext(), 0);
                imageLoader.display(AlbumImage.create(-1, videoUrl, 0), mVideoCover);
            }

        }
    }

    private Uri resolveVideoCoverUri(String videoUrl) {
        DefaultMediaUrlResolver resolver = new DefaultMediaUrlResolver();
        String coverUrl = resolver.resolveUrl(videoUrl, getMeasuredWidth());
        return Uri.parse(coverUrl);
    }

    protected void startPlaying() {
        // An empty url does nothing; an "http" prefix, which also covers https, is parsed as a
        // URI, and anything else is treated as a file path.
        if (!TextUtils.isEmpty(mVideoUrl)) {
            if (mVideoUrl.startsWith("http")) {
                mVideoPlayer.prepare(Uri.parse(mVideoUrl));
            } else {
                mVideoPlayer.prepare(Uri.fromFile(new File(mVideoUrl)));
            }
        }
    }

    protected void stopPlaying() {
        mVideoPlayer.stopPlayback();
        // The cover is shown again once playback stops.
        renderVideoCover(mVideoUrl);
    }

    protected void resumePlaying() {
        mVideoPlayer.resume();
    }

    protected void pausePlaying() {
        mVideoPlayer.pause();
    }

    private boolean canResumeVideo() {
        // Resume is allowed only when the tag is the paused marker and the view reports that it
        // can pause.
        return mVideoPlayer != null && mVideoPlayer.canPause() && mVideoPlayer.getTag() == tagVideoPaused;
    }

    private boolean isCurrentlyPlaying() {
        // The toggle is selected in onStarted and onResumed and deselected on pause, stop and
        // completion.
        return ivPlaybackToggle.isSelected();
    }

    private void playVideoFullscreen() {
        // Registered before launch so the result arrives; onActivityResult removes it again.
        reactApplicationContext.addActivityEventListener(this);
        List<RNMedia> videos = resolveMedias();
        // Passes the one-item list, start index 0, the current position (0 when there is no
        // player) and the current play state.
        Bundle params = RnMediaPreviewFragment.createArguments(videos, 0, mPlayer != null ? mPlayer.getCurrentPosition() : 0, isCurrentlyPlaying());
        ShellActivity.startForResult(REQ_FULLSCREEN_PLAY_VIDEO, new ShellActivity.Config(reactContext.getCurrentActivity())
            .setFragment(RnMediaPreviewFragment.class)
            .setArguments(params)
            .fullScreenFlag()
            .transparentStatusBarFlag()
            .hideTitleBarFlag()
        );
    }

    private List<RNMedia> resolveMedias() {
        // Fullscreen always receives a one-item list with this view's url.
        return Collections.singletonList(new RNMedia(2, mVideoUrl));
    }
}
