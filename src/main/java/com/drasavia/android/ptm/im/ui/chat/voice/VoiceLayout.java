/*
 * Press-and-hold voice input: touching down on the recording control creates a recorder from the
 * factory and starts recording, and sliding onto the playback or trash targets swaps the hint text
 * before release acts on the recorder. Recorder events arrive through the listener methods, are
 * posted to the UI thread, and move the view between three layouts: idle with only the record
 * control, recording with the targets and a timer, and preview with a playback ring plus send and
 * cancel buttons. playbackState, recordingFile, recordingDurationMs and didTouchDownBefore are
 * shared across these paths and cleared together by reset(). setCallback and
 * setVoiceRecorderFactory are expected before use, and the hosting context must be an Activity
 * because the screen-on helper casts it.
 */
package com.drasavia.android.ptm.im.ui.chat.voice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasavia.android.components.ScreenHelper;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.im.ImResources;
import com.drasavia.android.ptm.im.ui.model.MessageConverter;
import com.drasavia.uibase.toast.PtmToaster;

import java.io.File;

/**
 * 语音输入视图
 */

public class VoiceLayout extends LinearLayout implements VoiceStateListener, VoiceEventListener {

    /**
     * Recordings shorter than this many seconds (compared as 2000 ms) are discarded in
     * onRecordingFinished.
     */
    public static final int MIN_RECORDING_DURATION = 2;
    /**
     * Default limit in seconds handed to the recorder at each touch-down, unless
     * setMaxRecordingDuration changes it.
     */
    public static final int MAX_RECORDING_DURATION = 60;
    /**
     * Playback states decide what a click on the playback control does: idle starts playback,
     * paused resets the recorder, playing cancels.
     */
    final static int PLAYBACK_PLAYING = 1;
    final static int PLAYBACK_PAUSED = 2;
    final static int PLAYBACK_IDLE = 3;
    VoiceRecorderFactory factory;
    VoiceRecorder recorder;
    VoiceRecordingCallback callback;
    ImageView ivRecordingControl;
    ImageView ivRecordingPlayback;
    ImageView ivRecordingTrash;
    TextView tvRecordingIndicator;
    TextView tvDuration;
    VoicePlaybackControl ivPlaybackControl;
    View operations;
    View operationsSplit;
    TextView tvSend;
    /**
     * Read at each touch-down, so a new value only affects recordings started afterwards.
     */
    private int maxRecordingDuration = MAX_RECORDING_DURATION;
    private int playbackState = PLAYBACK_IDLE;
    private String recordingFile;
    private long recordingDurationMs;
    /**
     * Set on the touch-down that starts a recording and only cleared by reset(), so later moves
     * and the release of that gesture are routed to the playback and trash targets.
     */
    private boolean didTouchDownBefore;
    /**
     * When set, onMeasure ignores the parent's measure specs and uses these sizes exactly; null
     * keeps normal measuring.
     */
    ViewGroup.LayoutParams measuredSize;

    public VoiceLayout(Context context) {
        super(context);
        init(context);
    }

    public VoiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the send/cancel bar is showing, recording gestures are ignored and the touch is
        // consumed only if it falls inside this view's bounds.
        if (operations.isShown()) {
            return isTouchPointInView(event.getX(), event.getY(), this);
        }

        float touchX = event.getX();
        float touchY = event.getY();
        int action = event.getAction();
        boolean handled = false;

        // Only an ACTION_DOWN inside the visible recording control starts a gesture; without a
        // factory the control is selected but no recorder is created.
        if (!didTouchDownBefore) {
            if (isTouchPointInView(touchX, touchY, ivRecordingControl)
                    && action == MotionEvent.ACTION_DOWN) {
                handled = true;
                ivRecordingControl.setSelected(true);
                if (factory != null) {
                    recorder = factory.create();
                    recorder.startRecording(maxRecordingDuration, this);
                }
                didTouchDownBefore = true;
            }
        }


        // Touches that did not start on the recording control get the default handling
        if (!didTouchDownBefore) {
            return super.onTouchEvent(event);
        }

        // Moving over the playback target shows the "release to play back" hint; releasing there
        // calls setMuted(true) on the recorder.
        if (isTouchPointInView(touchX, touchY, ivRecordingPlayback)) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                ivRecordingPlayback.setSelected(true);
                tvRecordingIndicator.setVisibility(View.VISIBLE);
                tvDuration.setVisibility(INVISIBLE);
                tvRecordingIndicator.setText(ImResources.StringRes.release_to_playback_recording);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                ivRecordingPlayback.setSelected(false);
                if (recorder != null) {
                    recorder.setMuted(true);
                }
            }
            handled = true;
        }

        // Releasing over the trash target stops the recording and hides both targets.
        if (isTouchPointInView(touchX, touchY, ivRecordingTrash)) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                ivRecordingTrash.setSelected(true);
                tvRecordingIndicator.setVisibility(View.VISIBLE);
                tvDuration.setVisibility(INVISIBLE);
                tvRecordingIndicator.setText(ImResources.StringRes.release_to_cancel_recording);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                ivRecordingTrash.setSelected(false);
                if (recorder != null) {
                    recorder.stopRecording();
                }
                ivRecordingPlayback.setVisibility(INVISIBLE);
                ivRecordingTrash.setVisibility(INVISIBLE);
            }
            handled = true;
        }
        if (handled) {
            return true;
        }

        // The touch is over neither target, so the hint is cleared and the running timer is shown
        // again.
        ivRecordingPlayback.setSelected(false);
        ivRecordingTrash.setSelected(false);
        tvRecordingIndicator.setVisibility(View.INVISIBLE);
        tvDuration.setVisibility(View.VISIBLE);

        // Reset the mute flag and the controls after a delay
        if (event.getAction() == MotionEvent.ACTION_UP) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (recorder != null) {
                        recorder.setMuted(false);
                    }
                    ivRecordingControl.setSelected(false);
                    ivRecordingPlayback.setSelected(false);
                    ivRecordingTrash.setSelected(false);
                    ivRecordingPlayback.setVisibility(View.INVISIBLE);
                    ivRecordingTrash.setVisibility(View.INVISIBLE);
                }
            }, 500);
        }

        return isTouchPointInView(event.getX(), event.getY(), this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = measuredSize;
        if (params != null) {
            // The stored width and height are passed as EXACTLY specs, so they must be pixel sizes
            // for the forced measure to make sense.
            super.onMeasure(MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setMaxRecordingDuration(int maxDuration) {
        this.maxRecordingDuration = maxDuration;
    }

    public void setVoiceRecorderFactory(VoiceRecorderFactory factory) {
        this.factory = factory;
    }

    public void setCallback(VoiceRecordingCallback callback) {
        this.callback = callback;
    }

    /**
     * Deletes whatever recording is currently held, then returns the view to its idle layout.
     */
    public void release() {
        deleteRecordingFile(recordingFile);
        reset();
    }

    public void setConfirmButtonText(int resourceId) {
        if (tvSend != null) {
            tvSend.setText(resourceId);
            // tvSend is assigned in init, so this only matters if the layout lacks the send
            // button.
            invalidate();
        }
    }

    private void init(Context context) {
        // Inflates the input layout into this view; the buttons and labels below are looked up in
        // it.
        View rootView = View.inflate(context, ImResources.layout.layout_input_voice, this);
        ivRecordingControl = rootView.findViewById(ImResources.id.iv_recording_control);
        ivRecordingPlayback = rootView.findViewById(ImResources.id.iv_recording_playback);
        ivRecordingTrash = rootView.findViewById(ImResources.id.iv_recording_trash);
        tvRecordingIndicator = rootView.findViewById(ImResources.id.tv_recording_indicator);
        tvDuration = rootView.findViewById(ImResources.id.tv_duration);
        ivPlaybackControl = rootView.findViewById(ImResources.id.iv_playback_control);
        operations = rootView.findViewById(ImResources.id.operations);
        operationsSplit = rootView.findViewById(ImResources.id.operations_split);

        ivPlaybackControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click acts on the current playbackState, which the playback events keep up
                // to date.
                if (playbackState == PLAYBACK_IDLE) {
                    recorder.startPlayback(VoiceLayout.this, recordingFile);
                } else if (playbackState == PLAYBACK_PAUSED) {
                    recorder.resetRecorder();
                } else if (playbackState == PLAYBACK_PLAYING) {
                    recorder.cancelRecording();
                }
            }
        });

        View cancel = operations.findViewById(ImResources.id.tv_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        tvSend = operations.findViewById(ImResources.id.tv_send);
        tvSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        // Starts in the idle layout: only the recording control and the "press to speak" hint stay
        // visible.
        ivRecordingPlayback.setVisibility(View.INVISIBLE);
        ivRecordingTrash.setVisibility(View.INVISIBLE);
        ivPlaybackControl.setVisibility(View.INVISIBLE);
        operations.setVisibility(View.INVISIBLE);
        operationsSplit.setVisibility(View.INVISIBLE);
        tvRecordingIndicator.setText(ImResources.StringRes.press_to_speak);
        tvDuration.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears the view before notifying the callback, so the callback sees the idle state.
     */
    private void cancel() {
        reset();
        if (callback != null) {
            callback.onRecordingCancelled();
        }
    }

    /**
     * The recorder is released before playbackState is set back to idle; swapping these steps
     * would skip the release. The recording file itself is not deleted here.
     */
    private void reset() {
        if (playbackState != PLAYBACK_IDLE) {
            recorder.releaseRecorder();
        }

        operations.setVisibility(View.INVISIBLE);
        operationsSplit.setVisibility(View.INVISIBLE);
        ivPlaybackControl.setVisibility(View.INVISIBLE);
        ivRecordingControl.setVisibility(View.VISIBLE);
        tvRecordingIndicator.setVisibility(VISIBLE);
        tvRecordingIndicator.setText(ImResources.StringRes.press_to_speak);
        ivRecordingControl.setSelected(false);
        tvDuration.setVisibility(View.INVISIBLE);
        ivRecordingPlayback.setVisibility(View.INVISIBLE);
        ivRecordingTrash.setVisibility(View.INVISIBLE);
        playbackState = PLAYBACK_IDLE;
        recordingFile = null;
        recordingDurationMs = 0;
        didTouchDownBefore = false;
    }

    private void send() {
        send(recordingFile, recordingDurationMs);
    }

    /**
     * Duration is rounded up to whole seconds: 2300 ms gives 3 and 2000 ms gives 2. The values
     * arrive as parameters because reset() afterwards clears the fields they may come from.
     */
    private void send(String recordingFile, long recordingDurationMs) {
        if (callback != null) {
            int duration = (int) Math.ceil(recordingDurationMs / 1000f);
            String soundWave = MessageConverter.generateSoundWave(duration);
            callback.onVoiceSent(recordingFile, duration, soundWave, this);
        }
        reset();
    }

    /**
     * Compares the point with the view's left/top/right/bottom using strict bounds, so edges miss:
     * with left 10 and right 50, x = 10 is outside and x = 30 inside. Hidden views never match.
     */
    private boolean isTouchPointInView(float x, float y, View targetView) {
        int left = targetView.getLeft();
        int right = targetView.getRight();
        int top = targetView.getTop();
        int bottom = targetView.getBottom();
        return targetView.isShown() && x > left && x < right && y > top && y < bottom;
    }

    /**
     * Null, empty or already-missing paths are skipped; a delete that fails is reported through
     * the account info rather than thrown.
     */
    private void deleteRecordingFile(String recordingFile) {
        if (TextUtils.isEmpty(recordingFile)) {
            return;
        }
        File file = new File(recordingFile);
        if (file.exists()) {
            boolean deleted = file.delete();
            if (!deleted) {
                AppDelegateProxy.from(getContext()).getAccountInfo().report(new Exception("Failed to delete file " + recordingFile));
            }
        }
    }

    /**
     * Like the other recorder events this is posted, so the view is only touched on its UI thread.
     */
    @Override
    public void onRecordingStarted() {
        post(new Runnable() {
            @SuppressLint("DefaultLocale")
            @Override
            public void run() {
                new ScreenHelper().setKeepScreenOn((Activity) getContext(), true);

                ivRecordingPlayback.setVisibility(View.VISIBLE);
                ivRecordingTrash.setVisibility(View.VISIBLE);
                tvRecordingIndicator.setVisibility(View.INVISIBLE);
                // With both arguments zero the timer reads 00:00.
                updatePlaybackDurationDisplay(0, 0);
                tvDuration.setVisibility(View.VISIBLE);
                callback.onRecordingStarted();
            }
        });
    }

    @Override
    public void onVolumeChanged(int vol) {
    }

    @Override
    public void onRecordingFinished(final String filePath, final long durationMs, final boolean previewOnly, final boolean timeout) {
        post(new Runnable() {
            @Override
            public void run() {
                recordingFile = filePath;
                recordingDurationMs = durationMs;
                new ScreenHelper().setKeepScreenOn((Activity) getContext(), false);

                ivRecordingPlayback.setVisibility(View.INVISIBLE);
                ivRecordingTrash.setVisibility(View.INVISIBLE);

                updateRecordingDurationDisplay(0);

                // Anything under 2000 ms is dropped: 1500 ms shows the too-short toast, deletes
                // the file and cancels, while exactly 2000 ms goes on.
                if (durationMs < MIN_RECORDING_DURATION * 1000) {
                    new PtmToaster(getContext()).errorToast(ImResources.StringRes.voice_duration_too_short);
                    deleteRecordingFile(filePath);
                    reset();
                    callback.onRecordingCancelled();
                } else {
                    callback.onRecordingFinished(filePath, durationMs, previewOnly, timeout);
                    // Preview and timeout both hand the file to stopPlayback for review instead of
                    // sending; a normal release sends immediately.
                    if (previewOnly) {
                        recorder.stopPlayback(VoiceLayout.this, filePath);
                    } else if (timeout) {
                        new PtmToaster(getContext()).toast(ImResources.StringRes.voice_recording_timeout);
                        recorder.stopPlayback(VoiceLayout.this, filePath);
                    } else {
                        send(filePath, durationMs);
                    }
                }
            }
        });
    }


    @Override
    public void onRecordingDurationUpdated(final long durationMs, final long maximumDurationMs) {
        // The field is written on the calling thread right away, so send() sees the latest
        // duration even before the posted display update runs.
        this.recordingDurationMs = durationMs;
        post(new Runnable() {
            @SuppressLint("DefaultLocale")
            @Override
            public void run() {
                // Elapsed time is clamped to the maximum and rounded up: 60500 ms with a 60000 ms
                // limit shows 01:00.
                int duration = (int) Math.ceil(Math.min(durationMs, maximumDurationMs) / 1000f);
                updateRecordingDurationDisplay(duration);
            }
        });
    }

    @Override
    public void onRecordingFailed(final Exception exception) {
        post(new Runnable() {
            @Override
            public void run() {
                new ScreenHelper().setKeepScreenOn((Activity) getContext(), false);
                reset();
                callback.onRecordingFailed(exception);
                deleteRecordingFile(recordingFile);
            }
        });
    }

    @Override
    public void onRecordingCancelled() {
        post(new Runnable() {
            @Override
            public void run() {
                new ScreenHelper().setKeepScreenOn((Activity) getContext(), false);
                reset();
                callback.onRecordingCancelled();
            }
        });
    }

    @Override
    public void onPlaybackStarted() {
        post(new Runnable() {
            @Override
            public void run() {
                ivRecordingControl.setSelected(false);
                ivRecordingTrash.setVisibility(View.INVISIBLE);
                ivRecordingPlayback.setVisibility(View.INVISIBLE);
                ivRecordingControl.setVisibility(View.INVISIBLE);

                ivPlaybackControl.setVisibility(View.VISIBLE);
                ivPlaybackControl.setImageResource(ImResources.DrawableIds.icon_voice_playback_pause);
                ivPlaybackControl.setPlaying(true);

                operations.setVisibility(View.VISIBLE);
                operationsSplit.setVisibility(View.VISIBLE);
                tvRecordingIndicator.setVisibility(View.INVISIBLE);
                tvDuration.setVisibility(View.VISIBLE);

                playbackState = PLAYBACK_PLAYING;

                new ScreenHelper().setKeepScreenOn((Activity) getContext(), true);
            }
        });
    }

    @Override
    public void onPlaybackPrepared(final int curPosition, final int maxDuration) {
        Log.i("VoiceLayout", "onPlaybackPrepared : " + maxDuration);
        post(new Runnable() {
            @SuppressLint("DefaultLocale")
            @Override
            public void run() {

                ivRecordingControl.setSelected(false);
                ivRecordingTrash.setVisibility(View.INVISIBLE);
                ivRecordingPlayback.setVisibility(View.INVISIBLE);
                ivRecordingControl.setVisibility(View.INVISIBLE);

                ivPlaybackControl.setVisibility(View.VISIBLE);
                ivPlaybackControl.setImageResource(ImResources.DrawableIds.icon_voice_playback_start);
                ivPlaybackControl.setPlaying(false);

                operations.setVisibility(View.VISIBLE);
                operationsSplit.setVisibility(View.VISIBLE);
                tvRecordingIndicator.setVisibility(View.INVISIBLE);
                tvDuration.setVisibility(View.VISIBLE);

                updatePlaybackDurationDisplay(curPosition, maxDuration);
                playbackState = PLAYBACK_IDLE;
            }
        });
    }

    @Override
    public void onPlaybackFinished(final int maxDuration) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ivPlaybackControl.setImageResource(ImResources.DrawableIds.icon_voice_playback_start);
                playbackState = PLAYBACK_IDLE;
                updatePlaybackDurationDisplay(0, maxDuration);
                new ScreenHelper().setKeepScreenOn((Activity) getContext(), false);
            }
        }, 200);
    }

    @Override
    public void onPlaybackPaused() {
        post(new Runnable() {
            @Override
            public void run() {
                ivPlaybackControl.setImageResource(ImResources.DrawableIds.icon_voice_playback_start);
                playbackState = PLAYBACK_PAUSED;
                new ScreenHelper().setKeepScreenOn((Activity) getContext(), false);
            }
        });
    }

    @Override
    public void onPlaybackResumed() {
        post(new Runnable() {
            @Override
            public void run() {
                ivPlaybackControl.setImageResource(ImResources.DrawableIds.icon_voice_playback_pause);
                playbackState = PLAYBACK_PLAYING;
                new ScreenHelper().setKeepScreenOn((Activity) getContext(), true);
            }
        });
    }


    @Override
    public void onPlaybackProgressChanged(final int position, final int totalDuration) {
        updatePlaybackDurationDisplay(position, totalDuration);
        ivPlaybackControl.setProgress(position);
        ivPlaybackControl.setMaxProgress(totalDuration);
        ivPlaybackControl.postInvalidate();
    }

    @SuppressLint("DefaultLocale")
    private void updatePlaybackDurationDisplay(int positionMs, int totalMs) {
        int seconds = (int) Math.ceil((totalMs - positionMs) / 1000f);
        int minute = seconds / 60;
        int second = seconds % 60;
        tvDuration.setText(String.format("%02d:%02d", minute, second));
    }

    @SuppressLint("DefaultLocale")
    private void updateRecordingDurationDisplay(int seconds) {
        int minute = seconds / 60;
        int second = seconds % 60;
        tvDuration.setText(String.format("%02d:%02d", minute, second));
    }

    /**
     * Only stores the size for the next onMeasure; it does not request a layout itself.
     */
    public void setMeasuredSize(int width, int height) {
        measuredSize = new ViewGroup.LayoutParams(width, height);
    }

    /**
     * Stops the current recording if one was created; the resulting recorder events then update
     * the view.
     */
    public void cancelRecording() {
        if (recorder != null) {
            recorder.stopRecording();
        }
    }

    /**
     * Called on each touch-down that starts a recording, so every gesture works with a fresh
     * recorder.
     */
    public interface VoiceRecorderFactory {
        VoiceRecorder create();
    }

    /**
     * Receives the recorder events forwarded by the layout plus the finished voice with its
     * rounded duration and generated sound wave.
     */
    public interface VoiceRecordingCallback extends VoiceEventListener {
        void onVoiceSent(String filePath, int duration, String soundWave, VoiceLayout sender);
    }
}
