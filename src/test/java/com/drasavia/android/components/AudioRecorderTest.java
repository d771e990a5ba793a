/*
 * Records a generated tone through AudioRecorder and checks the files it writes. ShadowAudioRecord
 * is fed by ToneMicrophone, which produces a 440 Hz sine at 16 kHz and sleeps as long as the
 * samples take to arrive. Recording collects the end of each recording and releases a latch on
 * save, error or delete, so each test awaits it and then checks the saved path. The MP3 test finds
 * the first audio frame after any ID3 tag and checks its header bits, and the WAV test checks the
 * header sizes and the first two samples.
 */
package com.drasavia.android.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The microphone source is set at the start of each test and cleared after it, so no source is
 * left behind for later tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {

    /**
     * A microphone hearing a 440 Hz tone at 16 kHz; a blocking read waits as long as the samples
     * take to arrive.
     */
    private static final class ToneMicrophone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Counts samples across calls, so each read continues the sine where the last one ended.
         */
        private long sample;

        @Override
        public int readInShortArray(short[] buffer, int offset, int size, boolean isBlocking) {
            for (int i = 0; i < size; i++, sample++) {
                // Amplitude 8000 keeps the values well inside the short range.
                buffer[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000.0));
            }
            try {
                // Sleeps the real time the samples span: 1600 samples at 16 kHz gives 100 ms, so a
                // timed recording gets about as much audio as its length.
                Thread.sleep(size * 1000L / 16000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return size;
        }
    }

    /** Keeps what a recording ends with: the saved path and whether it reached its limit. */
    private static final class Recording implements AudioRecorder.RecorderListener {
        /**
         * Counted down by save, error and delete alike, so await returns on any ending and the
         * path check tells a save from the other two.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Volatile because the listener callbacks may write these on a thread other than the
         * test's.
         */
        volatile String saved;
        volatile boolean reachedMax;

        @Override
        public void onProgress(long durationMs, long fullDurationMs) {
        }

        @Override
        public void onStarted(AudioRecorder recorder) {
        }

        @Override
        public void onError(AudioRecorder recorder, Exception e) {
            done.countDown();
        }

        @Override
        public void onFileSaved(String path, long duration, AudioRecorder recorder, boolean max) {
            saved = path;
            reachedMax = max;
            done.countDown();
        }

        @Override
        public void onFileDeleted(boolean success, AudioRecorder recorder) {
            done.countDown();
        }

        @Override
        public void onVolume(int volume, AudioRecorder recorder) {
        }
    }

    @After
    public void unplug() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void aRecordingOfTheMicrophoneBecomesAnMp3File() throws Exception {
        ShadowAudioRecord.setSource(new ToneMicrophone());
        Context app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "voice.mp3");
        Recording recording = new Recording();

        // A 1500 ms limit; the recording is expected to stop there on its own and report it.
        new AudioRecorder(AudioRecorder.OutputFormat.Mp3, file.getPath(), recording, null).startRecording(1500, false);

        assertTrue(recording.done.await(30, TimeUnit.SECONDS));
        assertEquals(file.getPath(), recording.saved);
        // True only when the recording stopped because it reached the limit set at start.
        assertTrue(recording.reachedMax);
        byte[] mp3 = Files.readAllBytes(file.toPath());
        // 1.5 seconds of encoded audio is expected to exceed 1000 bytes.
        assertTrue(mp3.length > 1000);
        // An MPEG audio frame header: eleven set sync bits, then layer III.
        int frame = mp3[0] == 'I' && mp3[1] == 'D' && mp3[2] == '3' ? 10 + ((mp3[6] & 0x7f) << 21 | (mp3[7] & 0x7f) << 14 | (mp3[8] & 0x7f) << 7 | mp3[9] & 0x7f) : 0;
        // An ID3v2 tag, when present, is skipped using its 10-byte header plus the four 7-bit size
        // bytes; a size of 0x00 0x00 0x02 0x01 gives 10 + 257 = 267.
        assertEquals(0xFF, mp3[frame] & 0xFF);
        assertEquals(0xE0, mp3[frame + 1] & 0xE0);
        // Masking with 0x06 keeps the two layer bits, whose value 01 stands for layer III.
        assertEquals(0x02, mp3[frame + 1] & 0x06);
    }

    @Test
    public void aWavRecordingKeepsItsFirstSamplesAfterTheHeader() throws Exception {
        ShadowAudioRecord.setSource(new ToneMicrophone());
        Context app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "voice.wav");
        Recording recording = new Recording();

        new AudioRecorder(AudioRecorder.OutputFormat.Wav, file.getPath(), recording, null).startRecording(500, false);

        assertTrue(recording.done.await(30, TimeUnit.SECONDS));
        assertEquals(file.getPath(), recording.saved);
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size at offset 4 counts everything after the first 8 bytes of the file.
        assertEquals(wav.capacity() - 8, wav.getInt(4));
        // The data size at offset 40 counts everything after the 44-byte header, so the samples
        // start right after it.
        assertEquals(wav.capacity() - 44, wav.getInt(40));
        // The tone starts at zero; its second sample follows it.
        assertEquals(0, wav.getShort(44));
        // Sample index 1 is 8000 × sin(2π × 440 / 16000), about 8000 × 0.1719, which casts to
        // 1375.
        assertEquals((short) (8000 * Math.sin(2 * Math.PI * 440 / 16000.0)), wav.getShort(46));
    }
}
