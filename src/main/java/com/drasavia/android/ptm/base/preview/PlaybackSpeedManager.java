/*
 * Holds one process-wide playback speed, starting at 1.0, and tells registered listeners each time
 * it is set. setSpeed and the changes to the listener list lock on the instance, so listeners are
 * called while that lock is held and receive both the old and the new value.
 */
package com.drasavia.android.ptm.base.preview;

import java.util.ArrayList;
import java.util.List;

public class PlaybackSpeedManager {

    private static final PlaybackSpeedManager INSTANCE = new PlaybackSpeedManager(1.0f);


    public static PlaybackSpeedManager getInstance() {
        return INSTANCE;
    }

    private float speed;
    private List<PlaybackSpeedListener> listeners;


    private PlaybackSpeedManager(float speed) {
        this.speed = speed;
        listeners = new ArrayList<>(4);
    }

    /**
     * Listeners are told on every call, even when the value does not change, for example 1.0 to
     * 1.0.
     */
    public void setSpeed(float speed) {
        synchronized (this) {
            float speedBefore = this.speed;
            this.speed = speed;
            for (PlaybackSpeedListener listener : listeners) {
                listener.onPlaybackSpeedChanged(this, speedBefore, this.speed);
            }
        }
    }

    public float getSpeed() {
        return speed;
    }

    public void addListener(PlaybackSpeedListener listener) {
        synchronized (this) {
            listeners.add(listener);
        }
    }
    public void removeListener(PlaybackSpeedListener listener) {
        synchronized (this) {
            listeners.remove(listener);
        }
    }

    interface PlaybackSpeedListener {
        void onPlaybackSpeedChanged(PlaybackSpeedManager manager, float oldSpeed, float newSpeed);
    }
}
