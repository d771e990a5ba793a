/*
 * A video preview widget built on FrameLayout that shows a cover image, a play button and a
 * tap-toggled control bar over a VideoView. Setting a URL installs a size calculator, renders the
 * cover and preloads the duration; play taps go through preparePlaying, which hands the resolved
 * Uri, start offset and flag to the video view. The video view reports its lifecycle back through
 * the listener methods here. They switch visibility and keep-screen-on, and they manage a
 * PlaybackProgressHandler that feeds progress into the seek bar. The shared state is mPlayer (set
 * in onStarted, cleared in onCompletion), the paused tag on videoView and the PlaybackSpeedManager
 * singleton, which this view subscribes to only while attached to a window.
 */
package com.drasavia.android.ptm.base.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drasavia.android.components.VideoDurationReader;
import com.drasavia.android.ptm.base.AppResourceIds;
import com.drasavia.android.ptm.base.medias.ImageLoader;
import com.drasavia.android.ptm.base.url.DefaultMediaUrlResolver;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.base.widget.ActivityIndicator;
import com.drasavia.lib.album.AlbumImage;

import java.io.File;

public class EXOVideoPlayer extends FrameLayout implements SeekBar.OnSeekBarChangeListener,
        PlaybackProgressHandler.PlaybackProgressListener,
        PlaybackSpeedManager.PlaybackSpeedListener,
        VideoPlayer.OnBufferingListener,
        VideoPlayer.OnCompletionListener,
        VideoPlayer.OnErrorListener,
        VideoPlayer.OnInfoListener,
        VideoPlayer.OnPauseListener,
        VideoPlayer.OnPreparedListener,
        VideoPlayer.OnResumeListener,
        VideoPlayer.OnStopListener
{

    private static final int LAYOUT = AppResourceIds.Layout2.layout_exo_video_player;
    private static final String TAG = "VideoPreview";

    private ActivityIndicator mActivityIndicator;
    private VideoView videoView;
    private View layoutPlaybackControl;
    private View ivClose;
    private ImageView ivPlaybackToggle;
    private TextView tvPlaybackSpeedToggle;
    private LinearLayout layoutPlaybackSpeedChooser;
    private SeekBar seekBar;
    private TextView tvVideoPlayingProgress;
    private TextView tvVideoDuration;
    private PreviewListener callback;

    private String videoUrl;

    // set as the video view's tag while paused, so a tap resumes instead of restarting
    private final Object tagVideoPaused = new Object();
    private static final boolean SUPPORT_PAUSE_AND_RESUME = true;

    private ImageView ivVideoPlay;
    private ImageView ivVideoCover;
    private TextView tvVideoLoadFail;

    public EXOVideoPlayer(Context context) {
        super(context);
        setup(context);
    }

    public EXOVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public EXOVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // renderVideoCover returns early while either side is 3px or less, so a URL set before the
        // first layout gets its cover here once the view has a real size.
        if(changed &&(right - left) > 3 && (bottom - top) > 3 && !TextUtils.isEmpty(videoUrl)) {
            renderVideoCover(getContext(), "on-layout-changed");
        }
    }

    /**
     * Uses progress 0 and true as the flag, the same call made by the play button and by the
     * load-fail retry.
     */
    public void startPlaying() {
        startPlaying(true, 0);
    }

    /**
     * Forwards both arguments unchanged to preparePlaying, where the boolean becomes its autoStart
     * parameter.
     */
    public void startPlaying(boolean hideControl, int progress) {
        preparePlaying(hideControl, progress);
    }

    public void stopPlaying() {
        videoView.stopPlayback();
    }

    public void resumePlaying() {
        videoView.resume();
    }

    public void pausePlaying() {
        videoView.pause();
    }

    /**
     * The toggle's selected state is the only playing flag. It is set true in onStarted and
     * onResumed and false on prepare, pause, stop, completion and error.
     */
    public boolean isCurrentPlaying() {
        return ivPlaybackToggle.isSelected();
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        // The size calculator is rebuilt for every URL, so it always matches the current source.
        videoView.setSizeCalculator(new DelegatingSizeProvider(videoUrl));
        renderVideoCover(getContext(), "set-video-url");
        // The cover and duration are filled in before any playback, so the control bar shows a
        // total time even before prepare.
        preloadVideoDuration();
    }

    public void setCallback(PreviewListener callback) {
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the text here. Playback updates call updateProgressDisplayText,
        // which sets the progress itself, and this guard stops that from re-entering.
        if(fromUser) {
            updateProgressDisplayText(progress, seekBar.getMax());
        }
    }

    /**
     * Remembers whether playback was running when a drag began, so onStopTrackingTouch can restore
     * that state.
     */
    private boolean isPlayingBeforeSeek;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // mPlayer is non-null only between onStarted and onCompletion, so dragging before the
        // first start or after the end does nothing.
        if(mPlayer != null) {
            this.isPlayingBeforeSeek = isCurrentPlaying();
            pausePlaying();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(mPlayer != null) {
            try {
                // The seek bar max is the duration from onPrepared or preloadVideoDuration, so the
                // progress value is a position in milliseconds.
                mPlayer.seekTo(seekBar.getProgress());
                if(isPlayingBeforeSeek) resumePlaying();
                else pausePlaying();
            }catch (Exception e) { e.printStackTrace(); }
        }
    }

    @Override
    public void onPreparing(VideoPlayer player) {
        // The screen stays on while loading; onCompletion, onPaused, onStopped and onError turn
        // this off again.
        setKeepScreenOn(true);
        ivVideoPlay.setVisibility(INVISIBLE);
        mActivityIndicator.setVisibility(VISIBLE);
        mActivityIndicator.setPlaying(true);
        Log.i("dxw", "on preparing");
    }

    public boolean onInfo(VideoPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(VideoPlayer player, int pos, boolean hideController) {
        setKeepScreenOn(true);
        // The max is set before the progress text so the seek bar can place pos within the real
        // duration.
        seekBar.setMax(player.getDuration());
        updateProgressDisplayText(pos, player.getDuration());
        // Not selected until onStarted confirms that playback began.
        ivPlaybackToggle.setSelected(false);
        layoutPlaybackControl.setVisibility(hideController ? INVISIBLE : VISIBLE);
        if(tvPlaybackSpeedToggle != null) {
            tvPlaybackSpeedToggle.setVisibility(hideController ? INVISIBLE : VISIBLE);
        }
        layoutPlaybackSpeedChooser.setVisibility(hideController ? INVISIBLE : VISIBLE);
        ivVideoPlay.setVisibility(hideController ? INVISIBLE : VISIBLE);
        Log.i("dxw", "on prepared");
    }

    /**
     * The player seen in the last onStarted; seeking is only possible while it is set.
     */
    private VideoPlayer mPlayer;
    /**
     * The progress handler for the current run; onStarted replaces it, and later callbacks stop or
     * refresh it.
     */
    private PlaybackProgressHandler mHandler;
    @Override
    public void onStarted(VideoPlayer player) {
        setKeepScreenOn(true);
        mPlayer = player;
        ivPlaybackToggle.setSelected(true);
        ivVideoCover.setVisibility(INVISIBLE);

        // Stops any earlier handler before creating a new one, so only one handler pushes progress
        // into the seek bar.
        if(mHandler != null) mHandler.stop();
        mHandler = new PlaybackProgressHandler(this);
        mHandler.attach(player);

        Log.i("dxw", "on started");
    }

    @Override
    public void onCompletion(VideoPlayer player) {
        setKeepScreenOn(false);
        // Clearing the player turns off seek handling until the next start.
        mPlayer = null;
        ivVideoPlay.setVisibility(VISIBLE);
        layoutPlaybackControl.setVisibility(INVISIBLE);
        if(tvPlaybackSpeedToggle != null) {
            tvPlaybackSpeedToggle.setVisibility(INVISIBLE);
        }
        layoutPlaybackSpeedChooser.setVisibility(INVISIBLE);
        ivClose.setVisibility(INVISIBLE);
        ivPlaybackToggle.setSelected(false);
        // Clearing the paused tag makes the next play tap restart through startPlaying instead of
        // resuming.
        videoView.setTag(null);

        if(mHandler != null) {
            mHandler.stop();
            mHandler.scheduleReset();
        }
        Log.i("dxw", "on completed");
    }

    @Override
    public void onPaused(VideoPlayer player) {
        setKeepScreenOn(false);
        // With the tag set, shouldResumeVideo becomes true, so the play button and the toggle
        // resume from the current position.
        if(SUPPORT_PAUSE_AND_RESUME) videoView.setTag(tagVideoPaused);
        ivPlaybackToggle.setSelected(false);
        if(mHandler != null) mHandler.stop();
        Log.i("dxw", "on paused");
    }

    @Override
    public void onResumed(VideoPlayer player) {
        setKeepScreenOn(true);
        videoView.setTag(null);
        ivPlaybackToggle.setSelected(true);
        // Reuses the handler kept from onStarted rather than creating a new one.
        if(mHandler != null) mHandler.refresh();
        Log.i("dxw", "on resumed");
    }

    @Override
    public void onStopped(VideoPlayer player) {
        setKeepScreenOn(false);
        mActivityIndicator.setPlaying(false);
        mActivityIndicator.setVisibility(INVISIBLE);
        ivVideoPlay.setVisibility(VISIBLE);
        ivVideoCover.setVisibility(VISIBLE);
        tvVideoLoadFail.setVisibility(INVISIBLE);
        ivPlaybackToggle.setSelected(false);
        // Like completion, a stop clears the paused tag so the next play starts from scratch.
        videoView.setTag(null);

        if(mHandler != null) {
            mHandler.stop();
            mHandler.scheduleReset();
        }
        Log.i("dxw", "on stopped");
    }

    @Override
    public boolean onError(VideoPlayer player, int what, int extra) {
        Log.i("dxw", "on error");
        setKeepScreenOn(false);
        mActivityIndicator.setPlaying(false);
        mActivityIndicator.setVisibility(INVISIBLE);
        ivVideoCover.setVisibility(VISIBLE);
        tvVideoLoadFail.setVisibility(VISIBLE);
        ivPlaybackToggle.setSelected(false);
        videoView.setTag(null);

        if(mHandler != null) {
            mHandler.stop();
            mHandler.scheduleReset();
        }
        // The play button is hidden after an error, so the visible load-fail text, whose click
        // handler calls startPlaying, is the way to retry.
        tvVideoLoadFail.setVisibility(VISIBLE);
        ivVideoPlay.setVisibility(INVISIBLE);
        // Returns false, so the error is reported as not handled here.
        return false;
    }

    @Override
    public void onBeginBuffering(VideoPlayer player) {
        mActivityIndicator.setPlaying(true);
        mActivityIndicator.setVisibility(VISIBLE);
        Log.i("dxw", "on begin buffering");
    }

    @Override
    public void onEndBuffering(VideoPlayer player) {
        mActivityIndicator.setPlaying(false);
        mActivityIndicator.setVisibility(INVISIBLE);
        Log.i("dxw", "on end buffering");
    }

    @Override
    public void onPlaybackProgressChanged(int progress, int duration) {
        updateProgressDisplayText(progress, duration);
    }

    @Override
    public void onPlaybackSpeedChanged(PlaybackSpeedManager manager, float oldSpeed, float newSpeed) {
        // Applies a speed set anywhere through the shared manager to this view's label, chooser
        // highlight and player.
        updatePlaybackSpeedChooser(newSpeed);
    }

    private void setup(Context context) {
        // Inflates with this view as the root, so the layout's children are attached directly to
        // this FrameLayout.
        View inflatedAttachedView = View.inflate(context, LAYOUT, this);

        ivVideoPlay = inflatedAttachedView.findViewById(AppResourceIds.Id.iv_video_play);
        ivVideoPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes only when this view marked the video as paused; otherwise it prepares
                // and plays from the start.
                if(shouldResumeVideo()) {
                    resumePlaying();
                }else{
                    startPlaying();
                }
            }
        });
        ivVideoCover = inflatedAttachedView.findViewById(AppResourceIds.Id.iv_video_cover);
        mActivityIndicator = inflatedAttachedView.findViewById(AppResourceIds.Id.activity_indicator);
        tvVideoLoadFail = inflatedAttachedView.findViewById(AppResourceIds.Id.tv_video_load_fail);
        videoView = inflatedAttachedView.findViewById(AppResourceIds.Id.video_view);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnBufferingListener(this);
        videoView.setOnResumeListener(this);
        videoView.setOnStopListener(this);
        videoView.setOnPauseListener(this);
        tvVideoLoadFail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tvVideoLoadFail.setVisibility(GONE);
                startPlaying();
            }
        });

        // Taps and long presses are caught on the video view's parent container, not on the video
        // view itself.
        ViewGroup wrapper = (ViewGroup) videoView.getParent();
        wrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleTapEvent();
            }
        });
        wrapper.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return handleLongClickEvent();
            }
        });

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only requested on API 26 and above, where the audio focus request API exists.
            videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_GAIN);
        }

        ivClose = inflatedAttachedView.findViewById(AppResourceIds.Id.iv_close);
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestClosePreview();
            }
        });

        layoutPlaybackControl = inflatedAttachedView.findViewById(AppResourceIds.Id.layout_playback_control);
        ivPlaybackToggle = layoutPlaybackControl.findViewById(AppResourceIds.Id.iv_video_toggle);
        tvVideoPlayingProgress = layoutPlaybackControl.findViewById(AppResourceIds.Id.tv_video_playing_progress);
        tvVideoDuration = layoutPlaybackControl.findViewById(AppResourceIds.Id.tv_video_duration);
        seekBar = layoutPlaybackControl.findViewById(AppResourceIds.Id.seek_bar_video_playing);

        ivPlaybackToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means playing, so a tap pauses. Otherwise a tap resumes a marked pause
                // or starts fresh.
                if(v.isSelected()) {
                    pausePlaying();
                }else if(shouldResumeVideo()) {
                    resumePlaying();
                }else{
                    startPlaying();
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(this);

        layoutPlaybackSpeedChooser = inflatedAttachedView.findViewById(AppResourceIds.Id.playback_speed_chooser);
        tvPlaybackSpeedToggle = inflatedAttachedView.findViewById(AppResourceIds.Id.playback_speed_toggle);
        tvPlaybackSpeedToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens or closes the speed list. togglePlaybackControl only closes it and never
                // reopens it.
                layoutPlaybackSpeedChooser.setVisibility(layoutPlaybackSpeedChooser.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
            }
        });

        // The chooser entries must exist before updatePlaybackSpeedChooser can recolour them for
        // the current global speed.
        setupPlaybackSpeedChooser();
        updatePlaybackSpeedChooser(PlaybackSpeedManager.getInstance().getSpeed());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to window attachment and removed in onDetachedFromWindow, so a view
        // off screen receives no speed changes.
        PlaybackSpeedManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PlaybackSpeedManager.getInstance().removeListener(this);
    }

    @SuppressLint("SetTextI18n")
    private void setupPlaybackSpeedChooser() {
        LinearLayout.LayoutParams layoutParams;
        final OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads back the Float stored on the entry by the loop below.
                Float speed = (Float) v.getTag(AppResourceIds.Id.tag_speed_value);
                PlaybackSpeedManager.getInstance().setSpeed(speed);
                // Only the global speed is set here. The label, highlight and player change
                // through onPlaybackSpeedChanged.
                layoutPlaybackSpeedChooser.setVisibility(View.GONE);
            }
        };
        // Six fixed speeds. Each entry is full width (-1) and wraps its height (-2), with 18dp
        // above and below. A label is the float plus "X", for example 1.25 gives "1.25X" and 1
        // gives "1.0X".
        for(float value : new float[]{.5f, .75f, 1f, 1.25f, 1.5f, 2f}) {
            layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.topMargin = DensityUtils.dpToPx(18f);
            layoutParams.bottomMargin = layoutParams.topMargin;
            TextView textView = new TextView(getContext());
            textView.setText(value + "X");
            // Highlights 1x at first; setup then recolours the entries for the real current speed.
            textView.setTextColor(value == 1f ? Color.parseColor("#FFFF6214") : 0xffffffff);
            textView.setTextSize(16);
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER);
            textView.setTag(AppResourceIds.Id.tag_speed_value, value);
            textView.setOnClickListener(clickListener);
            layoutPlaybackSpeedChooser.addView(textView);
        }
    }

    private void updatePlaybackSpeedChooser(float newSpeed) {
        Context context = getContext();
        if(context == null) {
            return;
        }
        if(tvPlaybackSpeedToggle != null) {
            tvPlaybackSpeedToggle.setText(context.getString(AppResourceIds.Strings.fmt_playback_speed, String.valueOf(newSpeed)));
        }
        if(videoView != null) {
            videoView.setPlaybackSpeed(newSpeed);
        }
        if(layoutPlaybackSpeedChooser != null) {
            int count = layoutPlaybackSpeedChooser.getChildCount();
            for(int i = 0; i < count; i++) {
                // Every child is cast to TextView, which depends on the chooser holding only the
                // entries added in setupPlaybackSpeedChooser.
                TextView textView = (TextView) layoutPlaybackSpeedChooser.getChildAt(i);
                // Exact float equality works because the chooser sets the manager to the same
                // literals stored in the tags. A speed not in the list leaves every entry white.
                textView.setTextColor((float) textView.getTag(AppResourceIds.Id.tag_speed_value) == newSpeed ? Color.parseColor("#FFFF6214") : 0xffffffff);
            }
        }
    }

    private void handleTapEvent() {
        togglePlaybackControl();
    }

    private void togglePlaybackControl() {
        // isShown also needs every ancestor to be visible. Hiding also closes the speed list, but
        // showing leaves it closed.
        if(layoutPlaybackControl.isShown()) {
            ivClose.setVisibility(INVISIBLE);
            layoutPlaybackControl.setVisibility(INVISIBLE);
            if(tvPlaybackSpeedToggle != null) {
                tvPlaybackSpeedToggle.setVisibility(INVISIBLE);
            }
            layoutPlaybackSpeedChooser.setVisibility(INVISIBLE);
        }else{
            ivClose.setVisibility(VISIBLE);
            layoutPlaybackControl.setVisibility(View.VISIBLE);
            if(tvPlaybackSpeedToggle != null) {
                tvPlaybackSpeedToggle.setVisibility(VISIBLE);
            }
        }
    }

    private void requestClosePreview() {
        if(callback != null) {
            callback.onRequestClosePreview(this);
        }
    }

    private void renderVideoCover(Context context, String tag) {
        if(context == null) {
            return;
        }
        if(getWidth() <= 3 || getHeight() <= 3) {
            return;
        }
        tvVideoLoadFail.setVisibility(INVISIBLE);
        ivVideoCover.setVisibility(View.VISIBLE);
        String url = getVideoUrl();
        // The prefix check also matches https. Remote videos get a cover URL from the resolver,
        // sized to the screen width and loaded with Glide; any other value is treated as a local
        // path and shown through ImageLoader.
        if(url.startsWith("http")) {
            Uri uri = resolveVideoCoverUri(context, url);
            com.bumptech.glide.Glide.with(this).load(uri).into(ivVideoCover);
        }else{
            ImageLoader imageLoader = new ImageLoader(context, 0);
            imageLoader.displayImage(AlbumImage.create(-1, url, 0), ivVideoCover);
        }
        Log.i("dxw", tag + " render video cover");
    }

    private boolean handleLongClickEvent() {
        if(callback != null) {
            return callback.onVideoLongClickEvent(this);
        }
        return false;
    }

    private boolean shouldResumeVideo() {
        // An identity check against the private sentinel, so only a pause recorded by onPaused
        // counts, and only when the video view allows pausing.
        return videoView != null && videoView.canPause() && videoView.getTag() == tagVideoPaused;
    }

    private Uri resolveVideoCoverUri(Context context, String url) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Uri.parse(new DefaultMediaUrlResolver().getVideoCoverUrl(url, displayMetrics.widthPixels));
    }

    private Uri resolveVideoUri(String videoUrl) {
        if(TextUtils.isEmpty(videoUrl)) {
            return Uri.parse("");
        }else if(videoUrl.startsWith("http")) {
            return Uri.parse(videoUrl);
        }else{
            return Uri.fromFile(new File(videoUrl));
        }
    }

    @SuppressLint("DefaultLocale")
    private void updateProgressDisplayText(int vPlayingProgress, int vDuration) {
        seekBar.setProgress(vPlayingProgress);
        // Times are in milliseconds and are rounded to whole seconds before splitting. 125600 ms
        // gives 125.6 s, rounded to 126, shown as 02:06. Minutes are not capped at 60, so 3725000
        // ms shows as 62:05.
        float playingDuration = vPlayingProgress / 1000F;
        int minute = Math.round(playingDuration) / 60;
        int second = Math.round(playingDuration) % 60;
        tvVideoPlayingProgress.setText(String.format("%02d:%02d", minute, second));
        // A zero duration leaves the previous total text in place rather than showing 00:00.
        if(vDuration != 0) {
            float totalDuration = vDuration / 1000F;
            minute = Math.round(totalDuration) / 60;
            second = Math.round(totalDuration) % 60;
            tvVideoDuration.setText(String.format("%02d:%02d", minute, second));
        }
    }

    private void preparePlaying(boolean autoStart, int playingProgress) {
        if(getContext() == null) return;
        // The current global speed is applied before prepare, so playback begins at the chosen
        // speed.
        videoView.setPlaybackSpeed(PlaybackSpeedManager.getInstance().getSpeed());
        videoView.setVideoViewVisible(VISIBLE);
        // An empty URL reaches the video view as an empty Uri.
        videoView.prepare(resolveVideoUri(getVideoUrl()), playingProgress, autoStart);
    }

    private void preloadVideoDuration() {
        Context context ;
        if((context = getContext()) == null) {
            return;
        }
        // The duration is read on the calling thread during setVideoUrl.
        VideoDurationReader check = new VideoDurationReader();
        int duration = check.readDuration(getVideoUrl());
        // A zero or negative result leaves the seek bar max and the total text as they were.
        if(duration > 0) {
            seekBar.setMax(duration);
            updateProgressDisplayText(seekBar.getProgress(), duration);
        }
    }

}
