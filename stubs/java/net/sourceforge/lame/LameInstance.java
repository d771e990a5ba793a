// Stand-in for the LAME MP3 encoder's JNI wrapper: the same calls, handing the encoding on to the
// pure-Java LAME port jump3r.
package net.sourceforge.lame;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

/**
 * One shared encoder: init opens it for 16-bit PCM at a sample rate and channel count, encode
 * turns PCM samples into MP3 bytes (0 while LAME still buffers a frame), closeEncoder ends it.
 */
public final class LameInstance {
    private static final LameInstance INSTANCE = new LameInstance();

    private LameEncoder encoder;
    private int channels;
    private byte[] pcmBytes = new byte[0];
    private byte[] frameBytes = new byte[0];

    private LameInstance() {
    }

    public static LameInstance getInstance() {
        return INSTANCE;
    }

    /** Opens the encoder for signed 16-bit little-endian PCM; bit rate and quality are LAME's defaults. */
    public synchronized void init(int sampleRate, int channels) {
        closeEncoder();
        this.channels = channels;
        encoder = new LameEncoder(new AudioFormat(sampleRate, 16, channels, true, false),
                LameEncoder.BITRATE_AUTO, channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_AUTO,
                LameEncoder.QUALITY_MIDDLE, false);
        frameBytes = new byte[encoder.getMP3BufferSize()];
    }

    /**
     * Encodes samples frames of left (and, for two channels, right) into mp3buf. Returns the MP3
     * bytes written, or -1 if they do not fit in mp3bufSize bytes or the encoder is not open.
     */
    public synchronized int encode(short[] left, short[] right, int samples, byte[] mp3buf, int mp3bufSize) {
        if (encoder == null) {
            return -1;
        }
        int length = samples * channels * 2;
        if (pcmBytes.length < length) {
            pcmBytes = new byte[length];
        }
        for (int i = 0, p = 0; i < samples; i++) {
            for (int c = 0; c < channels; c++) {
                short s = c == 0 ? left[i] : right[i];
                pcmBytes[p++] = (byte) s;
                pcmBytes[p++] = (byte) (s >> 8);
            }
        }
        int limit = Math.min(mp3bufSize, mp3buf.length);
        int written = 0;
        int chunk = encoder.getPCMBufferSize();
        for (int offset = 0; offset < length; offset += chunk) {
            int n = encoder.encodeBuffer(pcmBytes, offset, Math.min(chunk, length - offset), frameBytes);
            if (n < 0 || written + n > limit) {
                return -1;
            }
            System.arraycopy(frameBytes, 0, mp3buf, written, n);
            written += n;
        }
        return written;
    }

    public synchronized void closeEncoder() {
        if (encoder != null) {
            encoder.close();
            encoder = null;
        }
    }
}
