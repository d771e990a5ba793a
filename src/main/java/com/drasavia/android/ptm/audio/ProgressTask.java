/*
 * Timer task that samples a MediaPlayer's position and duration, writes them into an audio item,
 * and asks a Handler to refresh the item's list row. Sampling runs on the Timer thread, while the
 * Handler delivers the refresh on the Looper of the thread that built the task.
 */
package com.drasavia.android.ptm.audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

public class ProgressTask extends TimerTask {
    private final int intervalMs;
    private final ProgressHandler handler;
    private final AudioItem audio;
    private final MediaPlayer mediaPlayer;

    public ProgressTask(AudioAdapterCallback adapterCallback, AudioItem audio, MediaPlayer mediaPlayer, int intervalMs) {
        this.mediaPlayer = mediaPlayer;
        this.audio = audio;
        this.intervalMs = intervalMs;
        this.handler = new ProgressHandler(adapterCallback, audio);
    }

    @Override
    public void run() {
        updateProgress();
    }

    private void updateProgress() {
        try {
            // Samples only while the player is playing. Player exceptions, such as
            // IllegalStateException from a released player, are printed, so the timer keeps
            // running.
            if (mediaPlayer.isPlaying()) {
                int progress = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();
                // 避免进度计算的误差 总播放时间至少有1秒
                progress = (int)Math.ceil(progress*1f/intervalMs) * intervalMs;
                // Progress rounds up and duration rounds down to the interval. With 150 ms,
                // position 310 gives 450 and duration 4070 gives 3900, while a duration of 800
                // gives 750 and is then raised to 1000. Progress is capped at the duration.
                duration = (int) Math.floor(duration*1f/intervalMs) * intervalMs;
                duration = Math.max(1000, duration);
                audio.setProgress(Math.min(progress, duration));
                audio.setDuration(duration);
                handler.sendEmptyMessage(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Built with the no-argument Handler constructor, so the thread that constructs it needs a
     * Looper. notifyItemChanged then runs there instead of on the Timer thread.
     */
    private static class ProgressHandler extends Handler {

        private final AudioAdapterCallback adapterCallback;
        private final AudioItem audio;

        private ProgressHandler(AudioAdapterCallback adapterCallback, AudioItem audio) {
            this.adapterCallback = adapterCallback;
            this.audio = audio;
        }

        @Override
        public void handleMessage(Message msg) {
            int position = adapterCallback.positionForAudio(audio);
            adapterCallback.notifyItemChanged(position);
        }
    }
}
