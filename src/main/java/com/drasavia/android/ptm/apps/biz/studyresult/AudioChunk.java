/*
 * Immutable audio piece with a media type, URL and duration. Its optional Base64 audio is decoded
 * once, in the constructor, into raw bytes.
 */
package com.drasavia.android.ptm.apps.biz.studyresult;

import android.text.TextUtils;

import com.drasavia.android.ptm.audio.AudioUtils;

public class AudioChunk {
    public final int mediaType;
    public final byte[] audioData;
    public final String url;
    public final int durationMs;

    public AudioChunk(int mediaType, String url, int durationMs, String audioBase64) {
        this.mediaType = mediaType;
        this.url = url;
        this.durationMs = durationMs;
        // TextUtils.isEmpty is true for both null and "", so either one leaves audioData null.
        if (!TextUtils.isEmpty(audioBase64)) {
            byte[] data = AudioUtils.decodeBase64(audioBase64);
            audioData = data;
        } else {
            audioData = null;
        }
    }

    /**
     * URL-only chunk with zero duration and no audio data.
     */
    public AudioChunk(int mediaType, String url) {
        this(mediaType, url, 0, null);
    }
}
