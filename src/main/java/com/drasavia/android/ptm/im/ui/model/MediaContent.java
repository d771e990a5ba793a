/*
 * Media fields parsed from a chat message, plus the audio bytes decoded from soundWave under a
 * weak cache.
 */
package com.drasavia.android.ptm.im.ui.model;

import java.lang.ref.WeakReference;

public class MediaContent {

    public int width;
    public int height;
    public String url;
    public int type;
    public int duration;
    public String soundWave;

    private WeakReference<byte[]> cachedData;

    // decodes the sound wave on demand and keeps it only weakly cached
    public byte[] getAudioBytes() {
        // Decodes again when nothing is cached or the collector has cleared the array. A null
        // decode leaves no cache, so every later call retries the decode.
        if (cachedData == null || cachedData.get() == null) {
            byte[] bytes = MessageConverter.loadAudioBytes(soundWave);
            cachedData = bytes == null ? null : new WeakReference<>(bytes);
        }
        return (cachedData == null ? null : cachedData.get());
    }
}
