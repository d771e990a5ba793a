/*
 * Audio URL and cache key that a transcription load works from.
 */
package com.drasavia.android.ptm.audio.voice2text;

public interface TranscribeRequest {
    String getAudioUrl();
    String getCacheKey();
}
