package com.drasavia.android.ptm.apps.biz.studyresult;

import android.text.TextUtils;

import com.drasavia.android.ptm.audio.AudioUtils;

public class AudioChunk {
    public final int index;
    public final byte[] audioData;
    public final String label;
    public final int durationMs;

    /**
     * A null or empty audioBase64 leaves audioData null. Otherwise the audio is decoded once,
     * here.
     */
    public AudioChunk(int index, String label, int durationMs, String audioBase64) {
        this.index = index;
        this.label = label;
        this.durationMs = durationMs;
        if (!TextUtils.isEmpty(audioBase64)) {
            byte[] data = AudioUtils.decodeBase64(audioBase64);
            audioData = data;
        } else {
            audioData = null;
        }
    }

    /**
     * Label-only chunk with zero duration and no audio data.
     */
    public AudioChunk(int index, String label) {
        this(index, label, 0, null);
    }
}
