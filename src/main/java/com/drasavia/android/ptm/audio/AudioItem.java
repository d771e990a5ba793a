/*
 * One playable audio entry: its path, status, progress, duration and identity check.
 */
package com.drasavia.android.ptm.audio;

public interface AudioItem {
    String getPath();

    void setDuration(int duration);

    void setStatus(int status);

    void setProgress(int progress);

    int getStatus();

    boolean isSameAudio(AudioItem other);
}
