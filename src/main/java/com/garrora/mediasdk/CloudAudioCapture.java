/*
 * Captures microphone PCM on its own thread and hands fixed-size frames to a native instance
 * through recordFrame. open checks the record permission, reports the result to native code, sizes
 * the device read chunk and the frame, and creates the AudioRecord. start spawns the thread that
 * runs run; stop clears isStarted and waits for run to set isStopped before joining; close
 * unregisters the recording callback, stops, and releases the recorder. run reads equal chunks
 * into a ring buffer and slices out mSampleBufferSize-byte frames, however the chunk and frame
 * sizes line up. The expected order is open, start, stop, close, and APP must be set up first
 * because open and close get the AudioManager from APP.getContext().
 */
package com.garrora.mediasdk;

import android.Manifest;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioRecordingConfiguration;
import android.media.MediaRecorder;
import android.media.MediaRecorder.AudioSource;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.garrora.mediasdk.permissioneverywhere.PermissionCheckUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CloudAudioCapture implements Runnable {
    protected static final String TAG = "NativeAudioCapture";

    /**
     * Device read chunk in frames; open forces it to at least 256.
     */
    private int framesPerBufferInt;

    /**
     * Set by start and cleared by stop; run loops while it is true, and its monitor is used for
     * stop's timed waits.
     */
    private final AtomicBoolean isStarted = new AtomicBoolean(false);
    /**
     * Set by run when it leaves; stop polls it before joining the thread.
     */
    private final AtomicBoolean isStopped = new AtomicBoolean(true);
    /**
     * Guards close so that only one caller releases mAudioRecord.
     */
    private final AtomicBoolean isStopping = new AtomicBoolean(false);

    private Thread mRecordThread = null;
    private AudioRecord mAudioRecord = null;
    private int mMode;
    private int mSampleRate;
    private int mChannelCount;
    private int mBytePerSample;
    private int mSamplePerFrame;
    private boolean isPermissionGranted = false;
    private final AtomicBoolean isPermissionResponse = new AtomicBoolean(false);
    private long mNativeInstance = 0;
    private AudioManager.AudioRecordingCallback mRecordingCallback = null;

    /**
     * Bytes per frame handed to native code: bytes per sample times channels times samples per
     * frame.
     */
    private int mSampleBufferSize;
    /**
     * Bytes per AudioRecord.read: bytes per sample times channels times framesPerBufferInt.
     */
    private int AudioRecordBufferSize;

    /*
     * 存放 Native 实例的引用，以便进行通信
     */
    public CloudAudioCapture(long nativeInstance) {
        // The handle is passed back unchanged on every recordFrame and onError call.
        mNativeInstance = nativeInstance;

    }

    /**
     * Returns -3 when RECORD_AUDIO is not granted, -1 when the AudioRecord fails to initialize,
     * and 0 on success.
     */
    public int open(int sampleRate, int channelCount, int bytePerSample, int samplePerFrame, int mode) {
        // Native code gets a type-7 message either way, with third value 2 when denied and 3 when
        // granted, before any recorder work.
        if(!PermissionCheckUtils.checkPermission(Manifest.permission.RECORD_AUDIO)){
            TALLog.error(TAG + "RECORD_AUDIO permission failed");
            JniMsgManager.instence().msgToJni(new JniMsgManager.JniMsg(7, 0, 2));
            return -3;
        }
        JniMsgManager.instence().msgToJni(new JniMsgManager.JniMsg(7, 0, 3));

        TALLog.debug(TAG + " open mode: " + mode);

        //init frames per buffer 
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                // If APP has no context yet, the resulting exception is caught below and the chunk
                // size falls back to 256.
                AudioManager myAudioManager = (AudioManager) APP.getContext().getSystemService(Context.AUDIO_SERVICE);
                String sampleRatestr = myAudioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
                if (sampleRatestr != null)
                    framesPerBufferInt = Integer.parseInt(sampleRatestr);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mRecordingCallback = new AudioManager.AudioRecordingCallback() {
                        @Override
                        public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {
                            TALLog.debug(TAG + " onRecordingConfigChanged size:" + configs.size() + " isStopped:" +
                                    isStopped.get() + " isStarted:" + isStarted.get());

                            // An empty configuration list while capture is still started is
                            // treated as a lost recording. stop joins the current thread and start
                            // spawns a new one on the same AudioRecord.
                            if (configs.size() == 0 && isStarted.get()) {
                                //录音发生异常，重新开始录音
                                stop();
                                start();
                            }
                        }
                    };
                    // With a null handler the callback is delivered on the main looper; close
                    // unregisters it.
                    myAudioManager.registerAudioRecordingCallback(mRecordingCallback, null);
                }
            } catch (Exception e) {
                framesPerBufferInt = 0;
                e.printStackTrace();
            }
            TALLog.debug(TAG + "framesPerBuffer size:" + framesPerBufferInt);
        }

        // 0 means the property was unavailable or reading it failed; otherwise doubling keeps the
        // value's factors, so 96 becomes 192 and then 384.
        if (framesPerBufferInt == 0) {
            framesPerBufferInt = 256;
        } else {
            /* Double the frames per buffer until it is at least 256 */
            while (framesPerBufferInt < 256) {
                framesPerBufferInt <<= 1;
            }
        }

        mMode = mode;
        mSampleRate = sampleRate;
        mChannelCount = channelCount;
        mBytePerSample = bytePerSample;
        mSamplePerFrame = samplePerFrame;

        //每个音频帧总体的bytes
        int mAudioFormatSampleSize = mBytePerSample * mChannelCount;

        //声道选择
        int channelConfig = (mChannelCount == 2) ?//2 channel
                AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;

        //位宽选择
        int audioFormat = (mBytePerSample == 2) ?//2byte
                AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;

        //检测支持
        int framesizeInBytes = AudioRecord.getMinBufferSize(mSampleRate, channelConfig,//
                audioFormat); //返回缓冲区大小的字节数

        //buffer
        mSampleBufferSize = mAudioFormatSampleSize * mSamplePerFrame;
        AudioRecordBufferSize = mAudioFormatSampleSize * framesPerBufferInt;

        // The recorder buffer is at least two read chunks, and a negative error from
        // getMinBufferSize is replaced the same way. For example, mono 16-bit with 256 frames
        // gives a 512-byte chunk, so the buffer is at least 1024 bytes.
        framesizeInBytes = (framesizeInBytes < (AudioRecordBufferSize << 1)) ? (AudioRecordBufferSize << 1) : framesizeInBytes;

        //YUNKONG-AEC start
        if (mMode != AudioSource.VOICE_COMMUNICATION && mMode != AudioSource.DEFAULT
                && mMode != AudioSource.CAMCORDER) {
            mMode = AudioSource.MIC;
        }
        //YUNKONG-AEC end


        mAudioRecord = new AudioRecord(mMode, mSampleRate, channelConfig, audioFormat, framesizeInBytes);

        // A failed recorder is released and cleared, so run and close see null.
        if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "Failed during initialization of AudioRecord");
            mAudioRecord.release();
            mAudioRecord = null;
            return -1;
        }

        TALLog.debug(TAG + "Audio record: got " + ((mAudioRecord.getChannelCount() >= 2) ? "stereo" : "mono") + " "
                + ((mAudioRecord.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT) ? "16-bit" : "8-bit") + " "
                + ((float) mAudioRecord.getSampleRate() / 1000) + "kHz, " + mSamplePerFrame
                + " frames buffer");


        return 0;
    }

    public void start() {

        TALLog.debug(TAG + " start");
        // compareAndSet turns a second start while running into a no-op, so at most one record
        // thread exists.
        if (this.isStarted.compareAndSet(false, true)) {

            this.isStopped.set(false);

            this.mRecordThread = new Thread(this);
            this.mRecordThread.start();
        }

    }

    public void stop() {
        TALLog.debug(TAG + " stop");
        // Clearing isStarted ends run's loop after its current read. The wait loop then polls
        // isStopped every 10 ms until run confirms exit. A call made when not started returns
        // without joining.
        if (this.isStarted.compareAndSet(true, false)) {
            while (!this.isStopped.get()) {
                synchronized (this.isStarted) {
                    try {
                        this.isStarted.wait(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            return;
        }

        try {
            // Joining and then clearing the reference lets the next start create a fresh thread.
            this.mRecordThread.join();
            this.mRecordThread = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void close() {
        TALLog.debug(TAG + " close");
        // The callback is removed before stop, so it cannot restart capture while the recorder is
        // torn down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mRecordingCallback != null) {
            AudioManager audioManager = (AudioManager) APP.getContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.unregisterAudioRecordingCallback(mRecordingCallback);
            mRecordingCallback = null;
        }
        this.stop();
        // Only the caller that wins the compareAndSet runs the release block; a concurrent close
        // skips it.
        if (this.isStopping.compareAndSet(false, true)) {
            if (this.mAudioRecord != null) {
                this.mAudioRecord.release();
                this.mAudioRecord = null;
            }
            this.isStopping.set(false);
        }
    }

    @Override
    public void run() {
        // Setting isStopped here lets stop's wait loop finish even though nothing was recorded.
        if (this.mAudioRecord == null) {
            TALLog.error(TAG + "Uninitialized audioRecord!!!!");
            this.isStopped.set(true);
            return;
        }

        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);


        //每次送给 native 的音频数据 buffer
        byte[] sampleBuffer = new byte[this.mSampleBufferSize];
        //bufferMult 使环形缓冲能容纳整帧的 sampleBuffer
        int bufferMult = (int) ((mSampleBufferSize / (float) AudioRecordBufferSize)) + 1;
        //环形缓冲大小为 AudioRecordBufferSize * 2 * bufferMult
        int cacheBufferSize = AudioRecordBufferSize * (bufferMult << 1);
        // Example: mono 16-bit, 256-frame chunks and 480 samples per frame give a 512-byte chunk
        // and a 960-byte frame. bufferMult is (int)1.875 + 1 = 2, so the ring holds 512 * 4 = 2048
        // bytes. Because the ring is a whole number of chunks, each read lands in one piece.
        byte[] protectBuffer = new byte[cacheBufferSize];
        // The remapped source is used only in the log lines below; the recorder keeps the source
        // chosen in open.
        int audioSource = mAudioRecord.getAudioSource();
        if (audioSource == MediaRecorder.AudioSource.DEFAULT) {
            audioSource = MediaRecorder.AudioSource.MIC;
        } else if (AudioSource.VOICE_COMMUNICATION == audioSource) {
            audioSource = MediaRecorder.AudioSource.VOICE_CALL;
        } else if (AudioSource.CAMCORDER == audioSource) {
            audioSource = MediaRecorder.AudioSource.VOICE_UPLINK;
        }

        TALLog.debug(TAG + "AECPARAM: [YUNKONG AEC] " + "AudioRecord AudioSource=" + audioSource + "cacheBufferSize: "
                + cacheBufferSize + "  " + cacheBufferSize / AudioRecordBufferSize);
        TALLog.debug(TAG + "run "
                + "========== detect built in AEC  " + "厂商-型号：" + BuildInfo.getDeviceManufacturer()
                + "-" + BuildInfo.getDeviceModel()
                + " 版本 " + BuildInfo.getBuildRelease());


        this.mAudioRecord.startRecording();

        // A recorder that did not enter the recording state is reported to native code, but the
        // read loop still runs.
        if (this.mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            onError(CaptureCommon.CaptureEvent.CAPTURE_AUDIO_DEVICE_ERROR.getValue(), mNativeInstance);
        }

        int bytesDataFilled = 0;//protectBuffer 中尚未输出的字节数
        int bytesProcessed = 0;//protectBuffer 的读取位置
        int localfilled = 0; // temp var
        int localoffset = 0;//protectBuffer 的写入位置

        /* Infinite loop that runs while audio is recording */
        while (this.isStarted.get()) {
            // Each read asks for exactly one chunk at the write offset. Anything shorter,
            // including a negative error code, is reported as a device error and ends the loop.
            localfilled = this.mAudioRecord.read(protectBuffer, localoffset, AudioRecordBufferSize);

            /* Check if read audio samples has correct size (correct sample size, channel count and not empty) */
            if (AudioRecordBufferSize != localfilled) {
                /* Some error occurred while recording, stop everything */
                TALLog.error(TAG + " AudioRecord.read failed " + localfilled);
                onError(CaptureCommon.CaptureEvent.CAPTURE_AUDIO_DEVICE_ERROR.getValue(), mNativeInstance);
                break;
            }

            bytesDataFilled += localfilled;
            localoffset += localfilled;

            // The write offset wraps to zero after the last chunk slot.
            if (localoffset >= cacheBufferSize) {
                localoffset -= cacheBufferSize;
            }

            /* 从环形缓冲中按 mSampleBufferSize 抽取数据输出 */
            while (bytesDataFilled >= mSampleBufferSize) {
                int readStartOffset = bytesProcessed;
                int cirEndWriteOffset = cacheBufferSize - readStartOffset;
                if (cirEndWriteOffset >= mSampleBufferSize) {
                    System.arraycopy(protectBuffer, readStartOffset, sampleBuffer, 0, mSampleBufferSize);
                } else {
                    System.arraycopy(protectBuffer, readStartOffset, sampleBuffer, 0, cirEndWriteOffset);
                    System.arraycopy(protectBuffer, 0, sampleBuffer, cirEndWriteOffset, mSampleBufferSize - cirEndWriteOffset);
                }

                // Unread data stays below one frame before each read and below bufferMult + 1
                // chunks after it, which fits the ring, so unread bytes are never overwritten.
                bytesDataFilled -= mSampleBufferSize;
                bytesProcessed += mSampleBufferSize;
                if (bytesProcessed >= protectBuffer.length) {
                    bytesProcessed -= protectBuffer.length;
                }

                // recordFrame receives the same reused array each time; its contents change with
                // the next frame.
                recordFrame(sampleBuffer, mSampleBufferSize, mNativeInstance);
            }
        }//while end

        TALLog.debug(TAG + " CloudAudioCapture exit");

        // isStopped is set before the recorder is stopped, so stop may reach join while
        // mAudioRecord.stop is still running; join then waits for it.
        this.isStopped.set(true);

        if (this.mAudioRecord != null) {
            this.mAudioRecord.stop();
        }
    }

    /* Declare native function */
    private native int recordFrame(byte[] data, int dataSize, long nativeInstance);

    /**
     * Reports a capture event code, such as CAPTURE_AUDIO_DEVICE_ERROR, together with the stored
     * native instance.
     */
    private native void onError(int errorCode, long nativeInstance);

    public static native void InitJni();
}
