/*
 * Holds one audio entry for the study-result screens. Path, length in milliseconds and raw bytes
 * are fixed at construction, while position, duration and status change only through the AudioItem
 * setters. The constructor's durationMs and the setter's duration are separate fields, and neither
 * updates the other.
 */
package com.drasavia.android.ptm.apps.ui.studyresult;

import com.drasavia.android.ptm.audio.AudioItem;

/**
 * Audio entry with a path, a duration in milliseconds and optional raw bytes, which are stored
 * as given.
 */
public class AudioData implements AudioItem {
    private String path;
    private int durationMs;
    private int position;
    private int duration;
    private int status;
    private byte[] data;

    public AudioData(String path, int durationMs, byte[] data) {
        this.path = path;
        this.durationMs = durationMs;
        this.data = data;
    }

    @Override
    public void setProgress(int progress) {
        this.position = progress;
    }

    @Override
    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getStatus() {
        return this.status;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public boolean isSameAudio(AudioItem audioItem) {
        // AudioData does not override equals, so this is identity: two entries with the same path
        // still count as different audio.
        return equals(audioItem);
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Returns what setDuration stored, which is 0 until it is called; getDurationMs returns the
     * constructor value instead.
     */
    public int getDuration() {
        return duration;
    }

    public int getDurationMs() {
        return durationMs;
    }

    public int getPosition() {
        return position;
    }
}
