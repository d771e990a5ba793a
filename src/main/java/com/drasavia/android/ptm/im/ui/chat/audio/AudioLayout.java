/*
 * A voice-reply panel that records audio through a VoiceRecorder, shows the elapsed time and a
 * volume meter, and then switches to a preview state with a seek bar, trash button and send
 * button. The recorder reports back through the listener methods here, because this view passes
 * itself to startRecording, startPlayback and stopPlayback; most of them post their UI changes to
 * the view's thread. playbackState (playing, paused or idle) decides what the playback button
 * does. setRecorder and setCallback must be called first, since several paths use recorder or
 * callback without a null check. Sending or trashing hands the result to the Callback and returns
 * the panel to its "click to record" state.
 */
package com.drasavia.android.ptm.im.ui.chat.audio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drasavia.android.components.ActivityTracker;
import com.drasavia.android.components.ScreenHelper;
import com.drasavia.android.components.SoundView;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.AppResourceIds;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.DateUtils;
import com.drasavia.android.ptm.base.PreferenceHelper;
import com.drasavia.android.ptm.im.ImResources;
import com.drasavia.android.ptm.im.ui.chat.voice.VoiceEventListener;
import com.drasavia.android.ptm.im.ui.chat.voice.VoiceRecorder;
import com.drasavia.android.ptm.im.ui.chat.voice.VoiceStateListener;
import com.drasavia.android.ptm.im.ui.model.MessageConverter;
import com.drasavia.uibase.toast.PtmToaster;

import java.io.File;

public class AudioLayout extends LinearLayout implements View.OnClickListener, VoiceStateListener,
        VoiceEventListener {
    /**
     * Default limit passed to recorder.startRecording, unless setMaxRecordingDuration replaces it.
     */
    public static final int MAX_RECORDING_DURATION = 300;
    /**
     * Shortest accepted recording in seconds. onRecordingFinished multiplies it by 1000 to compare
     * with milliseconds, so any take under 2000 ms is discarded.
     */
    public static final int MIN_RECORDING_DURATION = 2;
    private int maxRecordingDuration = MAX_RECORDING_DURATION;
    private RelativeLayout mRlRecording;
    private SoundView mSoundView;

    /**
     * Path of the current recording or of loaded audio. reset sets it to null without deleting the
     * file, and release deletes it first.
     */
    private String recordingFile;
    /**
     * Updated live while recording and set again on finish. send rounds it up to whole seconds.
     */
    private long recordingDurationMs; //ms

    private ImageView ivRecordingControl;

    private ImageView ivRecordingStop;
    private ImageView ivRecordingPlayback;

    private VoiceRecorder recorder;
    private TextView tvRecordingIndicator;

    private ImageView ivRecordingTrash;
    private View operations;
    private ImageView ivSend;
    private TextView tvDuration;
    private TextView tvDurationDesc;

    private Callback callback;

    private LinearLayout mLlProgress;
    private TextView mTvDurationCurrent;
    private TextView mTvDurationMax;
    private SeekBar mSeekBar;

    /**
     * Idle is also the state after onPlaybackPrepared and after onPlaybackFinished, so the
     * playback button starts a fresh playback from those states.
     */
    static final int PLAYBACK_PLAYING = 1;
    static final int PLAYBACK_PAUSED = 2;
    static final int PLAYBACK_IDLE = 3;
    /**
     * When set by setMeasuredSize, onMeasure forces exactly this size and ignores the parent's
     * specs.
     */
    private ViewGroup.LayoutParams measuredSize;
    private int playbackState = PLAYBACK_IDLE;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view, so
     * volume updates sent from any thread reach SoundView on that thread.
     */
    private class H extends Handler {
        @Override
        public void handleMessage(Message msg) {
            mSoundView.setCurrentValue(msg.arg1);
        }
    }

    private Handler mHandler = new H();

    public AudioLayout(Context context) {
        super(context);
        init(context);
    }

    public AudioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AudioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Uses EXACTLY specs built from the stored width and height, so the panel keeps a fixed size
     * whatever the parent offers.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measuredSize != null) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(measuredSize.width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measuredSize.height, MeasureSpec.EXACTLY)
            );
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setMaxRecordingDuration(int maxRecordingDuration) {
        this.maxRecordingDuration = maxRecordingDuration;
    }

    public void setRecorder(VoiceRecorder recorder) {
        this.recorder = recorder;
    }

    /**
     * Loads existing audio straight into the preview state without recording. The duration arrives
     * in seconds and is stored in ms, so 7 becomes 7000. A null argument is ignored.
     */
    public void setAudioData(AudioFileBean audioData) {
        if (audioData != null) {
            this.recordingFile = audioData.getFilePath();
            this.recordingDurationMs = audioData.getDuration() * 1000;
            onPlaybackPrepared(0, audioData.getDuration() * 1000);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The file is deleted before reset clears recordingFile. Reversing the order would lose the
     * path and leave the file on disk.
     */
    public void release() {
        deleteRecordingFile(recordingFile);
        reset();
    }

    public void cancel() {
        reset();
    }

    /**
     * Inflates the layout into this view, wires the listeners and hides everything except the
     * record control and its prompt.
     */
    private void init(Context context) {
        View contentView = View.inflate(context, ImResources.layout.layout_reply_voice, this);

        mRlRecording = (RelativeLayout) contentView.findViewById(ImResources.id.ll_recording_control);

        ivRecordingControl = (ImageView) contentView.findViewById(ImResources.id.iv_recording_control);
        ivRecordingStop = (ImageView) contentView.findViewById(ImResources.id.iv_recording_stop);
        ivRecordingPlayback = (ImageView) contentView.findViewById(ImResources.id.iv_recording_playback);
        ivRecordingTrash = (ImageView) contentView.findViewById(ImResources.id.iv_recording_trash);
        tvRecordingIndicator = (TextView) contentView.findViewById(ImResources.id.tv_recording_indicator);

        tvDuration = (TextView) contentView.findViewById(ImResources.id.tv_duration);
        tvDurationDesc = (TextView) contentView.findViewById(ImResources.id.tv_duration_desc);

        operations = contentView.findViewById(ImResources.id.operations);
        mSoundView = (SoundView) contentView.findViewById(ImResources.id.sound_view);
        ivSend = (ImageView) operations.findViewById(ImResources.id.iv_send);

        ivSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });

        tvRecordingIndicator.setText(ImResources.StringRes.click_to_recording);
        tvDuration.setVisibility(INVISIBLE);
        tvDurationDesc.setVisibility(INVISIBLE);

        //播放进度条
        mLlProgress = (LinearLayout) contentView.findViewById(ImResources.id.LL_progress);
        mTvDurationCurrent = (TextView) contentView.findViewById(ImResources.id.tv_duration_current);
        mTvDurationMax = (TextView) contentView.findViewById(ImResources.id.tv_duration_max);
        mSeekBar = (SeekBar) contentView.findViewById(AppResourceIds.Id.sb_duration);
        mSeekBar.setProgress(0);
        // While the user drags, only the current-time label follows the thumb. On release the
        // position is handed to the recorder only if playback is running.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    displayDuration(progress, mTvDurationCurrent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (playbackState == PLAYBACK_PLAYING) {
                    // recorder is non-null here, because the playing state is only reached through
                    // recorder callbacks.
                    recorder.setMaxDuration(seekBar.getProgress());
                }
                displayDuration(seekBar.getProgress(), mTvDurationCurrent);
            }
        });
        displayDuration(0, mTvDurationCurrent);
        displayDuration(0, mTvDurationMax);
        mLlProgress.setVisibility(INVISIBLE);

        ivRecordingPlayback.setVisibility(INVISIBLE);
        ivRecordingTrash.setVisibility(INVISIBLE);
        operations.setVisibility(INVISIBLE);
        mSoundView.setVisibility(GONE);

        ivRecordingControl.setOnClickListener(this);
        ivRecordingStop.setOnClickListener(this);
        ivRecordingPlayback.setOnClickListener(this);
        ivRecordingTrash.setOnClickListener(this);
    }

    /**
     * Returns the UI to the "click to record" state and clears the path and duration. The recorder
     * is released only when the state is not idle. The file is not deleted here; callers that need
     * that call deleteRecordingFile themselves.
     */
    private void reset() {
        if (playbackState != PLAYBACK_IDLE)
            recorder.releaseRecorder();

        operations.setVisibility(INVISIBLE);
        mRlRecording.setVisibility(VISIBLE);
        ivRecordingControl.setVisibility(VISIBLE);
        tvRecordingIndicator.setVisibility(VISIBLE);
        tvRecordingIndicator.setText(ImResources.StringRes.click_to_recording);
        ivRecordingStop.setVisibility(INVISIBLE);
        tvDuration.setVisibility(INVISIBLE);
        tvDurationDesc.setVisibility(INVISIBLE);

        ivRecordingPlayback.setVisibility(INVISIBLE);
        ivRecordingTrash.setVisibility(INVISIBLE);

        mLlProgress.setVisibility(INVISIBLE);

        mSoundView.setVisibility(GONE);

        playbackState = PLAYBACK_IDLE;
        recordingFile = null;
        recordingDurationMs = 0;

        displayDuration(0, mTvDurationCurrent);
        displayDuration(0, mTvDurationMax);
        mSeekBar.setProgress(0);
    }

    private void send() {
        send(recordingFile, recordingDurationMs);
    }

    /**
     * Rounds the duration up to whole seconds for the callback, then always resets, even when no
     * callback is set.
     */
    private void send(String recordingFile, long recordingDurationMs) {
        if (callback != null) {
            // Example: 2300 ms gives 2.3, which Math.ceil turns into 3 seconds.
            int durationSecond = (int) Math.ceil(recordingDurationMs / 1000f);
            callback.onSendVoice(recordingFile, durationSecond,
                    MessageConverter.generateSoundWave(durationSecond), this);
        }
        reset();
    }

    /**
     * A null or empty path does nothing. A failed delete is reported through the account info
     * instead of being thrown.
     */
    private void deleteRecordingFile(String recordingFile) {
        if (TextUtils.isEmpty(recordingFile)) {
            return;
        }

        File file = new File(recordingFile);
        if (file.exists()) {
            if (!file.delete()) {
                AppDelegateProxy.from(getContext()).getAccountInfo()
                        .reportException(new Exception("Failed to delete file " + recordingFile));
            }
        }
    }

    /**
     * Posted to the view's thread. The cast requires the view's context to be an Activity; the
     * same cast appears in each keepScreenOn call.
     */
    @Override
    public void onRecordingStarted() {
        post(new Runnable() {
            @SuppressLint("DefaultLocale")
            @Override
            public void run() {
                ScreenHelper screenHelper = new ScreenHelper();
                screenHelper.keepScreenOn((Activity) getContext(), true);
                tvRecordingIndicator.setVisibility(INVISIBLE);
                updatePlaybackDurationDisplay(0, 0);
                tvDuration.setVisibility(VISIBLE);
                tvDurationDesc.setVisibility(VISIBLE);

                mSoundView.setVisibility(VISIBLE);
                callback.onRecordingStarted();
            }
        });
    }

    /**
     * Stores the result, lets the screen turn off, then either discards a too-short take or passes
     * it on. With autoPlay or singlePlay the recorder's stopPlayback is called; otherwise the take
     * is sent at once.
     */
    @Override
    public void onRecordingFinished(final String file, final long durationMs, final boolean autoPlay,
                                    final boolean singlePlay) {

        post(new Runnable() {
            @Override
            public void run() {
                recordingFile = file;
                recordingDurationMs = durationMs;

                ScreenHelper screenHelper = new ScreenHelper();
                screenHelper.keepScreenOn((Activity) getContext(), false);

                tvDurationDesc.setVisibility(INVISIBLE);
                updateRecordingDurationDisplay(0);

                if (durationMs < MIN_RECORDING_DURATION * 1000) {
                    deleteRecordingFile(file);
                    reset();
                    // This must follow reset, because reset puts back the "click to record" text
                    // and would hide the "too short" message.
                    tvRecordingIndicator.setText(ImResources.StringRes.audio_duration_too_short);
                    callback.onRecordingCancelled();
                } else {
                    callback.onRecordingFinished(file, durationMs, autoPlay, singlePlay);
                    if (autoPlay) {
                        recorder.stopPlayback(AudioLayout.this, file);
                    } else if (singlePlay) {
                        recorder.stopPlayback(AudioLayout.this, file);
                    } else {
                        send(file, durationMs);
                    }
                }
            }
        });
    }

    /**
     * recordingDurationMs is assigned on the calling thread, while the label is updated on the
     * view's thread. The shown time is clamped to the maximum and rounded up: 61200 ms with a
     * 300000 ms maximum gives 62 s, shown as "01:02".
     */
    @Override
    public void onRecordingDurationUpdated(final long durationMs, final long maxDurationMs) {
        recordingDurationMs = durationMs;
        post(new Runnable() {
            @SuppressLint("DefaultLocale")
            @Override
            public void run() {
                int durationSecond = (int) Math.ceil(Math.min(durationMs, maxDurationMs) / 1000f);
                updateRecordingDurationDisplay(durationSecond);
            }
        });
    }

    /**
     * Turns keep-screen-on off, resets the panel and passes the exception to the callback.
     */
    @Override
    public void onRecordingFailed(final Exception e) {
        post(new Runnable() {
            @Override
            public void run() {
                ScreenHelper screenHelper = new ScreenHelper();
                screenHelper.keepScreenOn((Activity) getContext(), false);
                reset();
                callback.onRecordingFailed(e);
                deleteRecordingFile(recordingFile);
            }
        });
    }

    /**
     * Worked values with integer division: 35 uses scale 30 and gives 1; 45 uses scale 20 and
     * gives 2; 60 uses scale 4 and gives 15; 72 uses scale 3 and gives 24. Values of 75 or more
     * keep scale 4, so 80 gives 20.
     */
    @Override
    public void onVolumeChanged(int volume) {
        // Map the volume level to the sound view's bar index
        int scale = 4;
        if (volume < 40) {
            scale = 30;
        } else if (volume < 50) {
            scale = 20;
        } else if (volume >= 70 && volume < 75) {
            scale = 3;
        }
        int index = (int) Math.floor(volume / scale);
        // Sent through mHandler, so the SoundView update runs on the view's thread whatever thread
        // reports the volume.
        Message msg = mHandler.obtainMessage(0);
        msg.arg1 = index;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onRecordingCancelled() {
        post(new Runnable() {
            @Override
            public void run() {
                ScreenHelper screenHelper = new ScreenHelper();
                screenHelper.keepScreenOn((Activity) getContext(), false);
                reset();
                callback.onRecordingCancelled();
            }
        });
    }

    /**
     * Hides the recording controls, marks playback as playing and keeps the screen on.
     */
    @Override
    public void onPlaybackStarted() {
        post(new Runnable() {
            @Override
            public void run() {
                ivRecordingPlayback.setSelected(false);
                ivRecordingControl.setVisibility(INVISIBLE);
                tvRecordingIndicator.setVisibility(INVISIBLE);
                tvDuration.setVisibility(INVISIBLE);
                tvDurationDesc.setVisibility(INVISIBLE);
                playbackState = PLAYBACK_PLAYING;

                // A nonzero seek position chosen while idle is handed to recorder.setMaxDuration
                // once playback has started.
                if (mSeekBar.getProgress() > 0) {
                    recorder.setMaxDuration(mSeekBar.getProgress());
                }

                ScreenHelper screenHelper = new ScreenHelper();
                screenHelper.keepScreenOn((Activity) getContext(), true);
            }
        });
    }

    /**
     * Switches to the preview layout, with playback, trash and send visible and the recording
     * controls hidden, and marks the state idle.
     */
    @Override
    public void onPlaybackPrepared(int progress, final int maxDurationMs) {
        Log.i("dxw", "onPlaybackPrepared : " + maxDurationMs);
        post(new Runnable() {
            @SuppressLint("DefaultLocale")
            @Override
            public void run() {
                ivRecordingPlayback.setVisibility(VISIBLE);
                ivRecordingPlayback.setSelected(true);

                operations.setVisibility(VISIBLE);
                ivRecordingTrash.setVisibility(VISIBLE);

                mRlRecording.setVisibility(INVISIBLE);
                ivRecordingControl.setVisibility(INVISIBLE);
                ivRecordingStop.setVisibility(INVISIBLE);
                tvRecordingIndicator.setVisibility(INVISIBLE);
                tvDurationDesc.setVisibility(INVISIBLE);
                tvDuration.setVisibility(INVISIBLE);

                mSoundView.setVisibility(GONE);

                playbackState = PLAYBACK_IDLE;
                mLlProgress.setVisibility(VISIBLE);
                // The maximum is rounded up to a whole second: 4300 ms becomes 5 * 1000 = 5000, so
                // the seek bar's max and its label use whole seconds.
                int duration = (int) Math.ceil(maxDurationMs / 1000f) * 1000;
                mSeekBar.setMax(duration);
                displayDuration(duration, mTvDurationMax);
            }
        });
    }

    /**
     * After a 200 ms delay the state returns to idle, the screen may turn off, and the seek bar
     * and current-time label go back to zero.
     */
    @Override
    public void onPlaybackFinished(int progress) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                playbackState = PLAYBACK_IDLE;

                ScreenHelper screenHelper = new ScreenHelper();
                screenHelper.keepScreenOn((Activity) getContext(), false);

                ivRecordingPlayback.setSelected(true);
                displayDuration(0, mTvDurationCurrent);
                mSeekBar.setProgress(0);
            }
        }, 200);
    }

    /**
     * Shows the play icon, records the paused state and lets the screen turn off.
     */
    @Override
    public void onPlaybackPaused() {
        post(new Runnable() {
            @Override
            public void run() {
                ivRecordingPlayback.setSelected(true);
                playbackState = PLAYBACK_PAUSED;

                ScreenHelper screenHelper = new ScreenHelper();
                screenHelper.keepScreenOn((Activity) getContext(), false);
            }
        });
    }

    /**
     * Passes the current seek position to the recorder again on resume, so a drag made while
     * paused is applied.
     */
    @Override
    public void onPlaybackResumed() {
        post(new Runnable() {
            @Override
            public void run() {
                ivRecordingPlayback.setSelected(false);
                playbackState = PLAYBACK_PLAYING;

                recorder.setMaxDuration(mSeekBar.getProgress());

                ScreenHelper screenHelper = new ScreenHelper();
                screenHelper.keepScreenOn((Activity) getContext(), true);
            }
        });
    }

    /**
     * Not posted; it updates the seek bar and label directly on whatever thread calls it. Progress
     * and max are in ms.
     */
    @Override
    public void onPlaybackProgressChanged(int progress, int max) {
        mSeekBar.setMax(max);
        mSeekBar.setProgress(progress);
        displayDuration(progress, mTvDurationCurrent);
    }

    /**
     * Only takes effect at the next measure pass, through onMeasure.
     */
    public void setMeasuredSize(int width, int height) {
        measuredSize = new ViewGroup.LayoutParams(width, height);
    }

    /**
     * Does nothing when no recorder has been set.
     */
    public void cancelRecording() {
        if (recorder != null) {
            recorder.cancelRecording();
        }
    }

    /**
     * Clicks that come too fast are dropped, and the rest are matched by view identity.
     */
    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (v == ivRecordingControl) {
            startAnimation();
        } else if (v == ivRecordingStop) {
            // The stop button does not end recording directly; it calls setMuted(true) on the
            // recorder.
            if (recorder != null) {
                recorder.setMuted(true);
            }
        } else if (v == ivRecordingPlayback) {
            // From idle, playback starts even when the music stream volume is 0; the toast only
            // warns. A play-mode preference of 2 routes audio to the earpiece; any other value,
            // including the default 1, routes it to the speaker.
            if (playbackState == PLAYBACK_IDLE) {
                AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                int streamVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (streamVolume == 0) {
                    PtmToaster toaster = new PtmToaster(getContext());
                    toaster.toast(ImResources.StringRes.music_volume_0);
                }

                recorder.startPlayback(this, recordingFile);

                int playMod = PreferenceHelper.getInstance(getContext()).getInt("key_audio_play_mode", 1);

                if (playMod == 2) {
                    ActivityTracker.setEarpieceMode(getContext());
                } else {
                    ActivityTracker.setSpeakerMode(getContext());
                }

            } else if (playbackState == PLAYBACK_PAUSED) {
                recorder.resetRecorder();
            } else if (playbackState == PLAYBACK_PLAYING) {
                recorder.cancelRecording();
            }
        } else if (v == ivRecordingTrash) {
            // release deletes the file and resets before the callback hears of the deletion.
            release();
            if (callback != null) {
                callback.onDeleteVoice();
            }
        }
    }

    /**
     * Shows remaining time, not elapsed time. With max 65000 and progress 0 the difference rounds
     * up to 65 s, shown as "01:05"; updatePlaybackDurationDisplay(0, 0) shows "00:00".
     */
    @SuppressLint("DefaultLocale")
    private void updatePlaybackDurationDisplay(int progressMs, int maxDurationMs) {
        int diffMs = maxDurationMs - progressMs;
        int durationSecond = (int) Math.ceil(diffMs / 1000f);
        int minutes = durationSecond / 60;
        int seconds = durationSecond % 60;
        tvDuration.setText(String.format("%02d:%02d", minutes, seconds));
    }

    /**
     * Takes whole seconds: 125 is shown as "02:05".
     */
    @SuppressLint("DefaultLocale")
    private void updateRecordingDurationDisplay(int durationSecond) {
        int minutes = durationSecond / 60;
        int seconds = durationSecond % 60;
        tvDuration.setText(String.format("%02d:%02d", minutes, seconds));
    }

    /**
     * Shrinks the record button from full size to nothing around its centre over 500 ms without
     * keeping the end frame. Recording starts at once and does not wait for the animation.
     */
    private void startAnimation() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, ScaleAnimation.RELATIVE_TO_SELF,
                0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setFillAfter(false);
        scaleAnimation.setRepeatCount(0);
        ivRecordingControl.startAnimation(scaleAnimation);

        startRecorder();
    }

    /**
     * The controls switch to the stop button even when no recorder is set, in which case nothing
     * records.
     */
    private void startRecorder() {
        ivRecordingControl.setVisibility(INVISIBLE);
        ivRecordingStop.setVisibility(VISIBLE);
        if (recorder != null) {
            recorder.startRecording(maxRecordingDuration, this);
        }
    }

    /**
     * The value is in milliseconds and is formatted by DateUtils.formatDuration.
     */
    private void displayDuration(int progressMs, TextView textView) {
        String rendered = DateUtils.formatDuration(progressMs);
        textView.setText(rendered);
    }

    /**
     * The recorder is released only when ClickUtils.isFileValid rejects the current path and
     * playback is not idle.
     */
    private void stopPlay() {
        if (!ClickUtils.isFileValid(recordingFile)) {
            if (playbackState != 0 && playbackState != PLAYBACK_IDLE) {
                recorder.releaseRecorder();
            }
        }
    }

    /**
     * Hiding the panel with GONE triggers stopPlay; INVISIBLE does not.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (visibility == View.GONE) {
            stopPlay();
        }
    }

    /**
     * Also receives recording events. onSendVoice is passed the path, the rounded-up seconds and
     * a generated sound wave.
     */
    public interface Callback extends VoiceEventListener {
        void onSendVoice(String audioFileName, int durationSecond, String soundWave, AudioLayout audioLayout);

        /**
         * Called after the trash button has deleted the file and reset the panel.
         */
        void onDeleteVoice();
    }
}
