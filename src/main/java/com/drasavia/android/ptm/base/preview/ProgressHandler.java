package com.drasavia.android.ptm.base.preview;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * A progress handler is responsible for update of media playing progress according to states of a player.
 */
public class ProgressHandler extends Handler {

    private ProgressListener listener;
    private VideoPlayer player;
    private int duration;

    public ProgressHandler(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * use a player to track the playing progress
     */
    public void attach(VideoPlayer player) {
        this.player = player;
        // The duration is read once here. Positions are capped at it, so a later change is not
        // seen.
        this.duration = player.getDuration();
        // Pending ticks are removed first, so attaching twice does not double the 200 ms polling.
        removeMessages(1);
        sendEmptyMessage(1);
    }

    /**
     * start progress tracking
     */
    public void start() {
        if (player != null) {
            removeMessages(1);
            sendEmptyMessage(1);
        }
    }

    /**
     * stop progress tracking
     */
    public void stop() {
        removeMessages(1);
    }

    /**
     * Request a final progress update, with the progress set to zero.
     */
    public void requestFinalUpdate() {
        // Message 2 goes out after 100 ms and reports position 0. stop only removes message 1, so
        // it does not cancel this.
        sendEmptyMessageDelayed(2, 100);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            try {
                int position = player.getCurrentPosition();
                position = Math.min(position, duration);
                dispatchProgress(position, duration);
                // The reschedule is inside the try, so an exception from the player stops polling
                // until start or attach is called.
                sendEmptyMessageDelayed(1, 200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 2) {
            dispatchProgress(0, duration);
        }
    }

    @SuppressLint("DefaultLocale")
    private void dispatchProgress(int position, int duration) {
        if (listener != null) {
            listener.onProgress(position, duration);
        }
    }

    public interface ProgressListener {
        /**
         * @param position progression of current media playing position
         * @param duration duration time of this media
         */
        void onProgress(int position, int duration);
    }

}
