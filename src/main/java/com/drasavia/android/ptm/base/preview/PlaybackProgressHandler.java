/*
 * Polls a VideoPlayer for its position and reports progress to a listener on the looper of the
 * thread that built the handler. attach stores the player and duration and starts a loop in which
 * each what-1 message reports progress and schedules the next one 200 ms later; stop removes
 * pending what-1 messages to end it. scheduleReset reports zero progress after 100 ms.
 */
package com.drasavia.android.ptm.base.preview;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

public class PlaybackProgressHandler extends Handler {

    private PlaybackProgressListener listener;
    private int duration;
    private VideoPlayer player;

    public PlaybackProgressHandler(PlaybackProgressListener listener) {
        this.listener = listener;
    }

    public void attach(VideoPlayer player) {
        this.player = player;
        // The value read here is the max for every report. Progress is the smaller of
        // getCurrentPosition() and this value.
        duration = player.getDuration();
        removeMessages(1);
        sendEmptyMessage(1);
    }

    /**
     * Does nothing before attach; otherwise it drops any pending tick and restarts the loop at
     * once.
     */
    public void refresh() {
        if (player != null) {
            removeMessages(1);
            sendEmptyMessage(1);
        }
    }

    public void stop() {
        removeMessages(1);
    }
    /**
     * stop() does not remove what-2 messages, so a reset that is already scheduled still reports
     * 0.
     */
    public void scheduleReset() {
        sendEmptyMessageDelayed(2, 100);
    }


    @SuppressLint("DefaultLocale")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // If anything here throws, the trace is printed and the loop ends, because the
                // next tick is scheduled only after a successful report.
                try {
                    dispatchProgress(Math.min(player.getCurrentPosition(), duration), duration);
                    sendEmptyMessageDelayed(1, 200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                dispatchProgress(0, duration);
                break;
        }
    }

    @SuppressLint("DefaultLocale")
    private void dispatchProgress(int progress, int max) {
        if (listener != null) {
            listener.onPlaybackProgressChanged(progress, max);
        }
    }

    public interface PlaybackProgressListener {
        void onPlaybackProgressChanged(int progress, int max);
    }
}
