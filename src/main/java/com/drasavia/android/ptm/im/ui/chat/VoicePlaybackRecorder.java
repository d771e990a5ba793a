/*
 * Connects the chat voice UI to two audio engines: an AudioRecorder that writes wav files and the
 * shared ActivityTracker player. Recorder callbacks go to the VoiceEventListener given to
 * startRecording. The saved, deleted and error callbacks clear the recorder field, and a new
 * recording can start only while that field is null. Player callbacks go to the latest
 * VoiceStateListener, and a main-thread Handler polls the player position every 100 ms while it
 * plays. cancelRecording, releaseRecorder, resetRecorder and setMaxDuration act on the player, as
 * pause, stop, resume and seek.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drasavia.android.components.ActivityTracker;
import com.drasavia.android.components.AudioRecorder;
import com.drasavia.android.ptm.base.medias.picker.MediaPathProvider;
import com.drasavia.android.ptm.im.ui.chat.voice.VoiceEventListener;
import com.drasavia.android.ptm.im.ui.chat.voice.VoiceRecorder;
import com.drasavia.android.ptm.im.ui.chat.voice.VoiceStateListener;

import org.dxw.common.ExceptionHandler;

/**
 * 播放或者录制音频
 */
public class VoicePlaybackRecorder implements ActivityTracker.PlaybackListener, AudioRecorder.RecorderListener, AudioRecorder.PcmListener, VoiceRecorder {
    private ActivityTracker player;
    private AudioRecorder recorder;

    private VoiceEventListener recordingCallback;
    private VoiceStateListener playbackCallback;
    private final ExceptionHandler errorHandler;

    private final Context context;

    public VoicePlaybackRecorder(Context ctx, ExceptionHandler errorHandler) {
        this.context = ctx;
        this.errorHandler = errorHandler;
    }

    public Context getContext() {
        return context;
    }


    @Override
    public void startRecording(int maxSeconds, VoiceEventListener voiceEventListener) {
        //开启录音前，首先停止播放
        ActivityTracker.getInstance(context).stop();
        recordingCallback = voiceEventListener;
        // While a recorder is active, a call only replaces the callback; the running session
        // continues and reports to the new listener.
        if(recorder == null) {
            recorder = new AudioRecorder(AudioRecorder.OutputFormat.Wav, new MediaPathProvider().getAudioPathWithExt("wav"), this, this);
            try {
                recorder.startRecordingSeconds(maxSeconds);
            } catch (AudioRecorder.AudioInitException e) {
                // Clearing the field after a failed start lets the next startRecording try again
                // with a fresh recorder.
                errorHandler.handleException(e);
                recorder = null;
            }
        }
    }

    /**
     * Set by setMuted and passed to onRecordingFinished as the cancel flag; it is reset after each
     * saved file.
     */
    private boolean pendingCancel;

    @Override
    public void setMuted(boolean noise) {
        if(recorder != null){
            // Stored before stop, so a saved-file callback that follows reports this value.
            pendingCancel = noise;
            recorder.stop();
        }
    }

    @Override
    public void stopRecording() {
        if(recorder != null) {
            recorder.cancel();
        }
    }

    /**
     * Starts only when no player is held. The player is cleared in onPlaybackFinished, so a call
     * during playback only swaps the callback. If play throws, the player is cleared.
     */
    @Override
    public void startPlayback(VoiceStateListener voiceStateListener, String path) {
        playbackCallback = voiceStateListener;
        if (player == null) {
            player = ActivityTracker.getInstance(context);
            try {
                player.play(path, this);
            } catch (Exception e) {
                errorHandler.handleException(e);
                player = null;
            }
        }
    }

    @Override
    public void stopPlayback(VoiceStateListener voiceStateListener, String path) {
        playbackCallback = voiceStateListener;
        // Does not touch the player; it reports position 0 and the duration read from the file at
        // path.
        voiceStateListener.onPlaybackPrepared(0, ActivityTracker.readDuration(context, path));
    }

    @Override
    public void cancelRecording() {
        if(player != null) player.pause(true);
    }

    @Override
    public void releaseRecorder() {
        if(player != null) player.stop();
    }

    @Override
    public void resetRecorder() {
        if (player != null) player.resume(true);
    }

    @Override
    public void setMaxDuration(int maxSeconds) {
        // Needs a player held since startPlayback; the argument is passed straight to seekTo.
        player.seekTo(maxSeconds);
    }

    @Override
    public void onFileSaved(String file, long duration, AudioRecorder recorder, boolean noVoice) {
        // pendingCancel is read and then reset. Clearing recorder lets startRecording create a new
        // one.
        recordingCallback.onRecordingFinished(file, duration, pendingCancel, noVoice);
        pendingCancel = false;
        this.recorder = null;
    }

    @Override
    public void onProgress(long durationMillis, long timestamp) {
        recordingCallback.onRecordingDurationUpdated(durationMillis, timestamp);
    }

    @Override
    public void onStarted(AudioRecorder recorder) {
        recordingCallback.onRecordingStarted();
    }

    @Override
    public void onFileDeleted(boolean deleted, AudioRecorder recorder) {
        recordingCallback.onRecordingCancelled();
        this.recorder = null;
    }

    @Override
    public void onError(AudioRecorder recorder, Exception error) {
        recordingCallback.onRecordingFailed(error);
        this.recorder = null;
    }

    @Override
    public void onVolume(int vol, AudioRecorder recorder) {
        recordingCallback.onVolumeChanged(vol);
    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onPcm(short[] data, int size) {

    }


    private Handler progressHandler;
    @Override
    public void onPlaybackStarted(MediaPlayer mp) {
        playbackCallback.onPlaybackStarted();
        if(progressHandler == null){
            // Created once and reused. It runs on the main looper, so progress reaches the
            // listener on the UI thread.
            progressHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    // The field is read on each tick. An IllegalStateException ends polling,
                    // because the next tick is scheduled only after a successful read.
                    ActivityTracker p = player;
                    try {
                        int currentPosition = p.getCurrentPosition();
                        int duration = p.getDuration();
                        playbackCallback.onPlaybackProgressChanged(currentPosition, duration);
                        // Reschedules itself every 100 ms. Message 1 is the only message used;
                        // pause and finish remove it.
                        progressHandler.sendEmptyMessageDelayed(1, 100);
                    }catch (IllegalStateException ex){
                        ex.printStackTrace();
                    }
                }
            };
        }
        progressHandler.sendEmptyMessage(1);
    }

    @Override
    public boolean onPlaybackError(MediaPlayer mp) {
        return false;
    }

    @Override
    public void onPlaybackFinished(MediaPlayer mp, int ms) {
        if(progressHandler != null) {
            progressHandler.removeMessages(1);
        }
        // Reports position equal to length, for example (3200, 3200), so progress ends full.
        // player is cleared before onPlaybackFinished, so a startPlayback made from inside that
        // callback starts a new playback.
        playbackCallback.onPlaybackProgressChanged(ms, ms);
        player = null;
        playbackCallback.onPlaybackFinished(ms);
    }

    @Override
    public void onPlaybackPaused(MediaPlayer activityTracker) {
        playbackCallback.onPlaybackPaused();
        if(progressHandler != null) {
            progressHandler.removeMessages(1);
        }
    }

    @Override
    public void onPlaybackResumed(MediaPlayer activityTracker) {
        playbackCallback.onPlaybackResumed();
        // Resumes polling at once. If onPlaybackStarted never ran, there is no handler and nothing
        // polls.
        if(progressHandler != null){
            progressHandler.sendEmptyMessage(1);
        }
    }
}
