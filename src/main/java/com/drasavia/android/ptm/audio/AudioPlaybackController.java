/*
 * Receives player events from ActivityTracker for one audio item and mirrors them into the item's
 * status, progress and duration, refreshing its list row each time. Prepare and start set status
 * 1, start a 150 ms progress timer and keep the screen on. Completion sets status 2 and an error
 * resets everything to 0; both stop the timer and release the screen. The MediaPlayer is captured
 * at prepare time, and seek needs it.
 */
package com.drasavia.android.ptm.audio;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;

import com.drasavia.android.components.ActivityTracker;
import com.drasavia.android.components.ScreenHelper;
import com.drasavia.android.ptm.base.PreferenceHelper;

import java.util.Timer;

public class AudioPlaybackController implements ActivityTracker.PlayerCallback {
    private final AudioItem audio;
    private final AudioAdapterCallback adapterCallback;
    private final Context context;
    private MediaPlayer mediaPlayer;
    private ProgressTask progressTask;
    private Timer timer;

    public AudioPlaybackController(AudioItem audio, AudioAdapterCallback adapterCallback, Context context) {
        this.audio = audio;
        this.adapterCallback = adapterCallback;
        this.context = context;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Kept so seek can act later; seek does nothing until this call has stored a player.
        this.mediaPlayer = mediaPlayer;
        audio.setStatus(1);
        adapterCallback.notifyItemChanged(adapterCallback.positionForAudio(audio));
        startProgressTimer(mediaPlayer);
        setKeepScreenOn(true);
    }

    @Override
    public void onError(MediaPlayer mediaPlayer, int what) {
        audio.setProgress(0);
        audio.setDuration(0);
        audio.setStatus(0);
        adapterCallback.notifyItemChanged(adapterCallback.positionForAudio(audio));
        stopTimers();
        setKeepScreenOn(false);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        audio.setStatus(2);
        adapterCallback.notifyItemChanged(adapterCallback.positionForAudio(audio));
        stopTimers();
        setKeepScreenOn(false);
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {
        audio.setStatus(1);
        adapterCallback.notifyItemChanged(adapterCallback.positionForAudio(audio));
        startProgressTimer(mediaPlayer);
        setKeepScreenOn(true);
    }

    @Override
    public boolean isEarpieceMode(MediaPlayer player) {
        // The earpiece when the stored mode is 2; an unset mode defaults to 1, the speaker.
        return PreferenceHelper.getDefault(context).getInt("key_audio_play_mode", 1) == 2;
    }

    public void setKeepScreenOn(boolean on) {
        // The context must be an Activity, because any other Context makes this cast throw
        // ClassCastException.
        new ScreenHelper().keepScreenOn((Activity)context, on);
    }

    public void stopTimers() {
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void startProgressTimer(MediaPlayer player) {
        // Cancelling first keeps at most one timer and one task alive per controller.
        stopTimers();
        int intervalMs = 150;
        progressTask = new ProgressTask(adapterCallback, audio, player, intervalMs);
        timer = new Timer();
        // A zero delay gives an immediate first tick, then one tick every 150 ms.
        timer.schedule(progressTask, 0, intervalMs);
    }

    public void seek(int progress) {
        if (mediaPlayer != null) {
            try {
                // Rounds up to the next multiple of the 150 ms tick. For example, 400 becomes
                // ceil(2.67) × 150 = 450, and 0 stays 0.
                int adjusted = (int) (Math.ceil(progress/150f)*150);
                mediaPlayer.seekTo(adjusted);
                // A seek to 0 clears the shown progress at once, because the timer writes progress
                // only while the player is playing.
                if (adjusted == 0) {
                    audio.setProgress(0);
                    adapterCallback.notifyItemChanged(adapterCallback.positionForAudio(audio));
                }
                // A seek on a player that is paused or finished also resumes it: status becomes 1
                // and the timer restarts before start.
                if (!mediaPlayer.isPlaying()) {
                    audio.setStatus(1);
                    startProgressTimer(mediaPlayer);
                    mediaPlayer.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
