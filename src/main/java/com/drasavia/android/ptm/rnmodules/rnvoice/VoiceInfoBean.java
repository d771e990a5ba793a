/*
 * Holds one voice message's url, duration in seconds and encoded sound-wave string. The wave is
 * decoded into bytes lazily and kept behind a weak reference.
 */
package com.drasavia.android.ptm.rnmodules.rnvoice;

import com.drasavia.android.ptm.im.ui.model.MessageConverter;

import java.lang.ref.WeakReference;

public class VoiceInfoBean {
    /**
     * 语音播放地址
     */
    public String url;
    /**
     * 语音时长
     */
    public int durationInSeconds;
    /**
     * 波形数据字符串
     */
    public String soundWave;

    private WeakReference<byte[]> soundWaveCache;

    /**
     * Decodes again whenever there is no cache or the bytes have been garbage-collected. A null
     * decode is not cached, so it is retried on the next call, and the result can be null.
     */
    public byte[] getSoundWaveBytes() {
        if (soundWaveCache == null || soundWaveCache.get() == null) {
            final byte[] data = MessageConverter.loadAudioBytes(soundWave);
            soundWaveCache = data == null ? null : new WeakReference<>(data);
        }
        return soundWaveCache == null ? null : soundWaveCache.get();
    }
}
