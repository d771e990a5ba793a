/*
 * Samples a MediaPlayer's position on a Timer thread and snaps position and length to the tick
 * interval. It writes both onto the voice message, then posts to a Handler so the adapter
 * refreshes that message's item on the Handler's thread. Ticks while the player is not playing do
 * nothing, and exceptions from the player are printed and swallowed.
 */
package com.drasavia.android.ptm.im.ui.chat.voice.playback;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

public class ProgressTask extends TimerTask {
    private final MediaPlayer player;
    private final int interval;
    private final ProgressHandler handler;
    private final VoiceMessage message;

    public ProgressTask(VoiceAdapter adapter, VoiceMessage message, MediaPlayer player, int interval) {
        this.player = player;
        this.message = message;
        this.interval = interval;
        // The no-argument Handler binds to the Looper of the thread that builds this task, so the
        // task must be constructed on a thread that has a Looper.
        this.handler = new ProgressHandler(adapter, message);
    }

    @Override
    public void run() {
        updateProgress();
    }

    private void updateProgress() {
        try {
            if ( player.isPlaying() ) {
                int progress = player.getCurrentPosition();
                int duration = player.getDuration();

                // Position rounds up and length rounds down to multiples of interval, with length
                // at least 1000. At interval 150, position 1000 and duration 3100 give 1050 and
                // 3000, and a duration of 500 gives 1000.
                int calculatedProgress = (int) Math.ceil((float) progress / this.interval) * this.interval;
                int maxDuration = Math.max(1000, (int) Math.floor((float) duration / this.interval) * this.interval);

                message.setProgress(Math.min(calculatedProgress, maxDuration));
                message.setDuration(maxDuration);
                handler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class ProgressHandler extends Handler {
        private final VoiceAdapter adapter;
        private final VoiceMessage message;

        private ProgressHandler(VoiceAdapter adapter, VoiceMessage message) {
            this.adapter = adapter;
            this.message = message;
        }

        @Override
        public void handleMessage(Message msg) {
            int index = adapter.indexOf(message);
            adapter.notifyItemChanged(index);
        }
    }
}
