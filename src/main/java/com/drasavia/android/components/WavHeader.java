package com.drasavia.android.components;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The 44-byte header of a PCM WAV file whose total length (header included) is fileLength.
 */
class WavHeader {
    private final int sampleRate;
    private final int bitsPerSample;
    private final int blockAlign;
    private final long fileLength;

    /**
     * blockAlign is the bytes of one sample frame over all channels, e.g. 2 for 16-bit mono.
     */
    WavHeader(int sampleRate, int bitsPerSample, int blockAlign, long fileLength) {
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
        this.blockAlign = blockAlign;
        this.fileLength = fileLength;
    }

    byte[] toBytes() {
        int channels = blockAlign * 8 / bitsPerSample;
        ByteBuffer buffer = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(new byte[]{'R', 'I', 'F', 'F'}).putInt((int) (fileLength - 8));
        buffer.put(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '}).putInt(16);
        buffer.putShort((short) 1).putShort((short) channels).putInt(sampleRate);
        buffer.putInt(sampleRate * blockAlign).putShort((short) blockAlign).putShort((short) bitsPerSample);
        buffer.put(new byte[]{'d', 'a', 't', 'a'}).putInt((int) Math.max(0, fileLength - 44));
        return buffer.array();
    }
}
