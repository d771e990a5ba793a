/*
 * Records 16 kHz mono 16-bit microphone audio on a background thread and writes it to a file,
 * either as MP3 through the LAME encoder or as raw PCM behind a WAV header. startRecording opens
 * the AudioRecord and the output stream, then launches the RecordThread subclass chosen by format;
 * stop and cancel only flip volatile flags that the thread's loop polls. The thread reports start,
 * volume, progress, finish and error through a ListenerBridge, which turns a cancelled run into a
 * file deletion and any other finish into a saved-file report. For WAV, the caller's listener is
 * wrapped in a WavHeaderWriter so that the header reserved at open time is rewritten with the
 * final length before the save is reported. All of these callbacks run on the recording thread.
 */
package com.drasavia.android.components;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.drasavia.android.ptm.base.io.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import net.sourceforge.lame.LameInstance;

public class AudioRecorder {
  /**
   * Computed once when the class loads, for the same 16000 Hz mono 16-bit setup used below; it
   * serves as the AudioRecord buffer size and also as the length of the arrays that both thread
   * types read into.
   */
  private final static int bufferSize = AudioRecord.getMinBufferSize(16000,
      AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
  private final RecorderListener listener;
  private final String outputPath;
  private final OutputFormat format;
  private final PcmListener pcmListener;
  private RecordThread recordThread;

  public AudioRecorder(OutputFormat format, String outputPath, RecorderListener listener,
      PcmListener pcmListener) {
    this.format = format;
    this.outputPath = outputPath;
    // The wrapping happens once per recorder, so every recording made through this instance gets
    // the header rewrite; each startRecording then wraps this listener again in a fresh
    // ListenerBridge.
    this.listener =
        OutputFormat.Wav == format ? new WavHeaderWriter(listener) : listener;//给Wav格式加header
    this.pcmListener = pcmListener;
  }

  public void startRecordingSeconds(int seconds) throws AudioInitException {
    startRecording(seconds * 1000, false);
  }

  /**
   * @param durationMs 最大录制时长（毫秒）
   * @param append 若音频文件已存在，true为追加，false为删掉旧的创建新的
   */
  public void startRecording(int durationMs, boolean append) throws AudioInitException {
    AudioRecord audioRecord = null;
    try {
      audioRecord =
          new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO,
              AudioFormat.ENCODING_PCM_16BIT, bufferSize);
      // A recorder that failed to initialize is rejected here, before the output file is deleted
      // or created.
      if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
        throw new AudioInitException();
      }
      OutputStream output = openOutput(outputPath, append);
      ListenerBridge listenerBridge = new ListenerBridge(this, listener, outputPath);
      recordThread = createThread(
          format,
          durationMs,
          audioRecord,
          output,
          listenerBridge,
          pcmListener);
      recordThread.launch();
    } catch (Exception e) {
      // Every failure, including the AudioInitException thrown above and the one thrown by
      // openOutput, ends here; the native recorder is released and a new AudioInitException is
      // thrown without the original attached.
      if (audioRecord != null) {
        audioRecord.release();
      }
      throw new AudioInitException();
    }
  }

  /**
   * Only clears the running flag. The thread finishes its current read, releases the recorder and
   * reports onFinished later. The field is cleared at once, so a second stop or cancel does
   * nothing.
   */
  public void stop() {
    if (recordThread != null && recordThread.running) {
      recordThread.requestStop();
      recordThread = null;
    }
  }

  /**
   * Also sets cancelled, so ListenerBridge deletes the file instead of reporting it as saved.
   */
  public void cancel() {
    if (recordThread != null && recordThread.running) {
      recordThread.abort();
      recordThread = null;
    }
  }

  private RecordThread createThread(OutputFormat format, int durationMs, AudioRecord audioRecord,
      OutputStream output, ListenerBridge listenerBridge, PcmListener pcmListener) {
    if (format == OutputFormat.Mp3) {
      return new Mp3RecordThread(audioRecord, durationMs, output, listenerBridge);
    } else {
      return new WavRecordThread(audioRecord, durationMs, output, listenerBridge, pcmListener);
    }
  }

  /**
   * With append false, any old file is deleted and an empty one is created. With append true, the
   * stream opens in append mode and creates the file if it is missing. The WAV header placeholder
   * is written only when the file is empty, so appending to an existing WAV adds PCM after the old
   * header, and that header is later rewritten with the length of the whole file.
   */
  private OutputStream openOutput(String outputPath, boolean append) throws AudioInitException {
    try {
      File file = new File(outputPath);
      if (!append) {
        if (file.exists()) {
          if (!file.delete()) {
            throw new IOException("Delete old file failed");
          }
        }

        if (!file.createNewFile()) {
          throw new IOException("Create new file failed");
        }
      }
      FileOutputStream stream = new FileOutputStream(file, append);
      if (format == OutputFormat.Wav && file.length() == 0) {
        try {
          stream.write(new WavHeader(16000, 16, 2, 0).toBytes());
        } catch (IOException e) {
          IoUtils.closeQuietly(stream);
          throw e;
        }
      }
      return stream;
    } catch (IOException e) {
      throw new AudioInitException();
    }
  }

  /**
   * Returns the mean square of the samples on a 10·log10 scale: samples all at 1000 give a mean of
   * 1,000,000, whose log10 is 6, so the result is 60. An all-zero buffer gives a mean of 0, log10
   * gives negative infinity, and the int cast turns that into Integer.MIN_VALUE.
   */
  private static int computeVolume(short[] buffer, int readSize) {
    long v = 0;
    // 将 buffer 内容取出，进行平方和运算
    for (int i = 0; i < readSize; i++) {
      // Each square is at most 32768², which still fits in an int; the sum is kept in a long.
      v += buffer[i] * buffer[i];
    }
    // 平方和除以数据总长度，得到音量大小。
    double mean = (double) v / readSize;
    double volume = (10 * Math.log10(mean));
    return (int) volume;
  }

  /**
   * Encodes each PCM buffer to MP3 and writes the result immediately; the pcm and mp3 arrays are
   * both bufferSize elements long.
   */
  static class Mp3RecordThread extends RecordThread {
    private short[] pcm;
    private byte[] mp3;

    Mp3RecordThread(AudioRecord record, long maxDuration, OutputStream output,
        RecordCallback callback) {
      super(record, output, callback, maxDuration);
      this.pcm = new short[bufferSize];
      this.mp3 = new byte[bufferSize];
    }

    @Override public void run() {
      // init LAME encoder: 16000 Hz, mono
      LameInstance.getInstance().init(16000, 1);
      record.startRecording();
      callback.onStarted();

      int bufferRead = 0;
      int bytesEncoded = 0;
      final long startTime = System.currentTimeMillis();
      long duration = 0;
      boolean reachedMax = false;
      while (running) {
        // Duration is wall-clock time measured after each buffer and checked before the next read,
        // so the last buffer can carry the recording past the limit; onFinished clamps the value
        // with Math.min.
        if (duration >= maxDurationMs) {//到达最大时长
          running = false;
          reachedMax = true;
          break;
        }
        bufferRead = record.read(pcm, 0, pcm.length);
        if (bufferRead <= 0) {
          break;
        }
        // encode
        bytesEncoded =
            LameInstance.getInstance().encode(pcm, pcm, bufferRead, mp3, bufferRead);
        // 0 means LAME is still filling a frame; only a negative result is a failure.
        if (bytesEncoded < 0) {
          break;
        }

        try {
          // When LAME returns 0, nothing is written for this buffer.
          output.write(mp3, 0, bytesEncoded);
          output.flush();
        } catch (IOException e) {
          e.printStackTrace();
          break;
        }

        int volume = computeVolume(pcm, bufferRead);
        callback.onVolume(volume);
        duration = System.currentTimeMillis() - startTime;
        callback.onProgress(duration, maxDurationMs);
      }

      // The recorder and encoder are released before the final callback, but the output stream is
      // closed only after it.
      record.stop();
      record.release();
      LameInstance.getInstance().closeEncoder();

      // Both counters keep their last values. If stopped before the first read, bufferRead is
      // still 0, and onError is reported even though nothing failed.
      if (bufferRead > 0 && bytesEncoded >= 0) {
        callback.onFinished(Math.min(maxDurationMs, duration), reachedMax, cancelled);
      } else {
        callback.onError(new AudioInitException());
      }
      IoUtils.closeQuietly(output);
    }
  }

  /**
   * Streams raw 16-bit PCM to the output after the header placeholder that openOutput wrote, and
   * optionally hands each buffer to a PcmListener.
   */
  static class WavRecordThread extends RecordThread {
    private short[] buffer;
    private PcmListener pcmListener;

    private WavRecordThread(AudioRecord record, long maxDuration, OutputStream output,
        RecordCallback callback, PcmListener pcmListener) {
      super(record, output, callback, maxDuration);
      this.pcmListener = pcmListener;
      this.buffer = new short[bufferSize];
    }

    @Override public void run() {
      record.startRecording();
      callback.onStarted();

      long recordedTime = 0;
      int bufferRead = 0;
      int bufferReadResult = 0;
      int samples_per_frame = 2;
      int frequency = 16000;

      boolean reachedMax = false;

      while (running) {
        bufferReadResult = record.read(buffer, 0, buffer.length);
        if (bufferReadResult > 0) {
          bufferRead = bufferReadResult;
          try {
            for (int i = 0; i < bufferRead; i++) {
              short value = buffer[i];
              // Little-endian order, as WAV data needs: the sample 0x1234 is written as 0x34 and
              // then 0x12.
              output.write((byte) value); // 写入低8位
              output.write((byte) (value >> 8));// 写入高8位
            }
            output.flush();

            if (pcmListener != null) {
              // The listener receives the shared buffer on the recording thread, and the next read
              // overwrites it.
              pcmListener.onPcm(buffer, bufferRead);
            }
          } catch (IOException e) {
            e.printStackTrace();
            // Cleared so that the end of run reports onError instead of onFinished.
            bufferReadResult = 0;
            break;
          }
        } else {
          break;
        }

        // record duration
        float recordSecond = bufferRead * 1.0f * samples_per_frame / (samples_per_frame * frequency);
        recordedTime = (long) (recordedTime + recordSecond * 1000);

        // The limit check comes before onVolume and onProgress, so the buffer that reaches the
        // limit is already written but its progress is not reported.
        if (recordedTime >= maxDurationMs) {//到达最大时长
          running = false;
          reachedMax = true;
          break;
        }

        int volume = computeVolume(buffer, bufferRead);
        callback.onVolume(volume);
        callback.onProgress(recordedTime, maxDurationMs);
      }

      record.stop();
      record.release();

      // If stop or cancel arrives before the first read, the loop never runs, this is still 0, and
      // onError is reported.
      if (bufferReadResult > 0) {
        callback.onFinished(Math.min(maxDurationMs, recordedTime), reachedMax, cancelled);
        if (pcmListener != null) pcmListener.onFinished();
      } else {
        callback.onError(new AudioInitException());
      }

      // close stream
      IoUtils.closeQuietly(output);
    }
  }

  /**
   * Thread-facing callbacks with no recorder argument; ListenerBridge adds the recorder and the
   * path.
   */
  interface RecordCallback {
    void onStarted();

    void onError(Exception e);

    /**
     * cancelled 是否被取消
     */
    void onFinished(long durationMs, boolean reachedMax, boolean cancelled);

    void onProgress(long durationMs, long maxDuration);

    void onVolume(int volume);
  }

  /**
   * Holds the state shared with its subclasses. running and cancelled are volatile because stop
   * and cancel write them from the caller's thread while run reads them in its loop.
   */
  static class RecordThread extends Thread {
    long maxDurationMs;
    AudioRecord record;
    OutputStream output;
    RecordCallback callback;
    volatile boolean running;
    volatile boolean cancelled;

    RecordThread(AudioRecord _record, OutputStream _output, RecordCallback _callback,
        long _maxDuration) {
      record = _record;
      output = _output;
      callback = _callback;
      maxDurationMs = _maxDuration;
    }

    public void launch() {
      // Set before start() so that the loop's first check already sees true.
      running = true;
      start();
    }

    public void requestStop() {
      running = false;
    }

    public void abort() {
      running = false;
      cancelled = true;
    }
  }

  static class ListenerBridge implements RecordCallback {
    private final AudioRecorder recorder;
    private final RecorderListener listener;
    private final String path;

    ListenerBridge(AudioRecorder recorder, RecorderListener listener, String path) {
      this.recorder = recorder;
      this.listener = listener;
      this.path = path;
    }

    @Override public void onError(Exception e) {
      listener.onError(recorder, e);
    }

    @Override
    public void onFinished(long durationMs, boolean reachedMax, boolean cancelled) {
      if (cancelled) {
        // A cancelled recording is deleted here, and whether the delete succeeded is reported.
        // Neither onFileSaved nor the WAV header rewrite happens.
        boolean success = new File(path).delete();
        listener.onFileDeleted(success, recorder);
      } else {
        listener.onFileSaved(path, durationMs, recorder, reachedMax);
      }
    }

    @Override public void onProgress(long durationMs, long fullDurationMs) {
      listener.onProgress(durationMs, fullDurationMs);
    }

    @Override public void onStarted() {
      listener.onStarted(recorder);
    }

    @Override public void onVolume(int volume) {
      listener.onVolume(volume, recorder);
    }
  }

  /**
   * A decorator that rewrites the WAV header before passing on onFileSaved; every other callback
   * goes straight to the delegate.
   */
  static class WavHeaderWriter implements RecorderListener {
    private final RecorderListener delegate;

    WavHeaderWriter(RecorderListener delegate) {
      this.delegate = delegate;
    }

    @Override public void onProgress(long durationMs, long fullDurationMs) {
      delegate.onProgress(durationMs, fullDurationMs);
    }

    @Override public void onStarted(AudioRecorder recorder) {
      delegate.onStarted(recorder);
    }

    @Override
    public void onFileSaved(String path, long duration, AudioRecorder recorder,
        boolean reachedMax) {
      try {
        writeHeader(new File(path));
        delegate.onFileSaved(path, duration, recorder, reachedMax);
      } catch (IOException e) {
        e.printStackTrace();
        // If the header write fails, the delegate gets onError instead of onFileSaved.
        delegate.onError(recorder, e);
      }
    }

    @Override public void onFileDeleted(boolean success, AudioRecorder recorder) {
      delegate.onFileDeleted(success, recorder);
    }

    @Override public void onError(AudioRecorder recorder, Exception e) {
      delegate.onError(recorder, e);
    }

    @Override public void onVolume(int volume, AudioRecorder recorder) {
      delegate.onVolume(volume, recorder);
    }

    private void writeHeader(File waveFile) throws IOException {
      RandomAccessFile writer = openRandomAccess(waveFile);
      try {
        writer.seek(0);
        // The header is written at offset 0 over the space reserved when the file was opened,
        // with the file length as it is at this moment.
        WavHeader header = new WavHeader(16000, 16, 2, writer.length());
        writer.write(header.toBytes());
      } finally {
        // Closed in finally, so a failed seek or write still releases the file.
        writer.close();
      }
    }

    private RandomAccessFile openRandomAccess(File file) {
      try {
        return new RandomAccessFile(file, "rw");
      } catch (FileNotFoundException e) {
        // A missing file becomes an unchecked exception, which the IOException catch in
        // onFileSaved does not catch, so it escapes the callback on the recording thread.
        throw new RuntimeException(e);
      }
    }
  }

  public interface RecorderListener {
    void onProgress(long durationMs, long fullDurationMs);

    void onStarted(AudioRecorder recorder);

    void onError(AudioRecorder recorder, Exception e);

    void onFileSaved(String path, long duration, AudioRecorder recorder, boolean reachedMax);

    void onFileDeleted(boolean success, AudioRecorder recorder);

    void onVolume(int volume, AudioRecorder recorder);
  }

  public static class AudioInitException extends Exception {
    public AudioInitException() {
      super("Init AudioRecord failed");
    }
  }

  public enum OutputFormat {Mp3, Wav}

  /**
   * Receives raw samples only for WAV recordings, because createThread passes this listener to
   * WavRecordThread alone.
   */
  public interface PcmListener {
    void onPcm(short[] buffer, int size);

    void onFinished();
  }
}
