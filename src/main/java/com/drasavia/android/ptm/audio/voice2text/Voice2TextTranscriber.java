/*
 * Streams an audio file to the NlsClient speech transcriber and relays its callbacks to a
 * TranscribeListener. transcribe queues a task on a shared executor. The task builds a fresh
 * instance on the worker thread, sets its listener and calls transcribeFile, which configures a
 * new client, sends the file in timed chunks, stops, then blocks in waitForCompletion. The SDK
 * callbacks parse JSON messages into a task id, sentence results, completion or failure for the
 * listener. onTranscriptionCompleted or onTaskFailed set finished, the flag that ends that wait.
 */
package com.drasavia.android.ptm.audio.voice2text;

import android.util.Log;

import com.alibaba.idst.util.NlsClient;
import com.alibaba.idst.util.SpeechTranscriber;
import com.alibaba.idst.util.SpeechTranscriberCallback;
import com.drasavia.android.ptm.base.service.AccessToken;
import com.drasavia.android.ptm.base.io.IoUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Voice2TextTranscriber implements SpeechTranscriberCallback {
    /**
     * Shared by every transcription: with core size 0, max 1 and an unbounded queue, tasks run one
     * at a time in submit order on a single thread named Voice2Text, which exits after 600 idle
     * seconds and is recreated on the next submit.
     */
    private static ExecutorService executor = new ThreadPoolExecutor(0, 1, 600L,
            TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r,"Voice2Text");
        }
    });

    private SpeechTranscriber transcriber;
    private NlsClient client;
    private AccessToken accessToken;
    private TranscribeListener listener;

    private File audioFile;
    private boolean finished;

    /**
     * Returns once the task is queued; cancelling the Future with interruption stops the read loop
     * or the wait of a running task, and each call gets its own instance, so queued files share no
     * per-file state.
     */
    public static Future<?> transcribe(AccessToken accessToken, File file, TranscribeListener listener) throws Exception {
        return executor.submit(new TranscribeTask(accessToken, file, listener));
    }

    private Voice2TextTranscriber(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    private void setListener(TranscribeListener listener) {
        this.listener = listener;
    }

    private void transcribeFile(File file) {
        Log.i("Voice2TextTranscriber", "Will transcribe in thread: " + Thread.currentThread().getName());
        audioFile = file;

        // Without a token nothing is streamed: the listener gets only onTranscribeStart and no
        // result, done or error call.
        if (accessToken == null) {// no access token available
            if (listener != null) {
                listener.onTranscribeStart(this);
            }
            return;
        }
        //release last client
        if (client != null) {
            client.release();
            client = null;
        }
        //stop last transcriber
        if (transcriber != null) {
            transcriber.stop();
        }

        client = new NlsClient();
        transcriber = client.createTranscriberRequest(this);
        transcriber.enableIntermediateResult(false);//是否启用短语文本返回
        transcriber.enablePunctuationPrediction(true);//是否启用标点预测
        transcriber.enableIntermediateResult(true);
        transcriber.setAppkey(accessToken.appKey);
        transcriber.setToken(accessToken.accessToken);

        transcriber.start();

        // Audio goes out in 2048-byte chunks with a 32 ms pause after each, so a 20480-byte file
        // takes 10 sends and about 320 ms of sleeping; a short final read sends only len bytes.
        byte[] data = new byte[2048];
        BufferedInputStream inputStream = null;

        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));

            while (!Thread.currentThread().isInterrupted()) {
                int len = inputStream.read(data, 0, data.length);
                if (len <= 0) {
                    //IO done
                    break;
                }
                transcriber.sendAudio(data, len);
                Thread.sleep(32);
            }

            // Streaming ends here; waitForCompletion then holds this worker until a callback sets
            // finished or the thread is interrupted.
            transcriber.stop();

            waitForCompletion();
        } catch (Exception e) {
            // An interrupt during the 32 ms sleep arrives here as InterruptedException, as do file
            // read errors, and is reported through onTranscribeError.
            if (null != listener) {
                listener.onTranscribeError(this, e);
            }
        } finally {
            // Runs whichever way the task ends, so the client is released and the file stream
            // closed on success and on failure.
            if (client != null) {
                client.release();
            }
            transcriber.stop();
            IoUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Polls once a second and returns only after finished is true or the thread is interrupted.
     */
    private void waitForCompletion() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // sleep cleared the interrupt flag; setting it again makes the loop condition exit
                // after this pass, once the SDK is stopped and the error reported.
                Thread.currentThread().interrupt();
                if (transcriber != null) {
                    transcriber.stop();
                }
                if (client != null) {
                    client.release();
                }
                if (listener != null) {
                    listener.onTranscribeError(this, e);
                }
            }
            if (finished) {
                break;
            }
            Log.i("Voice2TextTranscriber", "wait for Voice2Text done...");
        }
    }

    /**
     * Reads header.task_id from the JSON message; if that is missing or unparsable the listener
     * still gets the start time, with task id "unknown".
     */
    @Override
    public void onTranscriptionStarted(String msg, int code) {
        Log.i("Voice2TextTranscriber", "onTranscriptionStarted " + Thread.currentThread().getName());
        if (listener != null) {
            try {
                JSONObject object = new JSONObject(msg);
                JSONObject header = object.getJSONObject("header");
                String taskId = header.getString("task_id");
                listener.onTaskStarted(this, audioFile, System.currentTimeMillis(), taskId);
            } catch (JSONException e) {
                listener.onTaskStarted(this, audioFile, System.currentTimeMillis(), "unknown");
            }
        }
    }

    @Override
    public void onTranscriptionResultChanged(String msg, int code) {
    }

    @Override
    public void onSentenceBegin(String msg, int code) {
    }

    /**
     * Only code 20000000 yields a result, taken from payload.result; any other code becomes an
     * error, and a malformed message is only printed.
     */
    @Override
    public void onSentenceEnd(String msg, int code) {
        if (listener != null) {
            if (code == 20000000) {
                try {
                    JSONObject object = new JSONObject(msg);
                    JSONObject payload = object.getJSONObject("payload");
                    String result = payload.getString("result");
                    listener.onTranscribeResult(this, result);
                    Log.i("Voice2TextTranscriber", "onSentenceEnd: " + result + ", " + Thread.currentThread().getName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                listener.onTranscribeError(this, new Exception("onSentenceEnd: " + code));
            }
        }
    }

    /**
     * Sets finished whatever the code, so waitForCompletion returns; onTranscribeDone fires only
     * for code 20000000.
     */
    @Override
    public void onTranscriptionCompleted(String msg, int code) {
        Log.i("Voice2TextTranscriber", "onTranscriptionCompleted " + Thread.currentThread().getName());
        if (code == 20000000) {
            if (listener != null) {
                listener.onTranscribeDone(this, System.currentTimeMillis());
            }
        }
        finished = true;
    }

    @Override
    public void onChannelClosed(String msg, int code) {
        Log.i("Voice2TextTranscriber", "onChannelClosed " + Thread.currentThread().getName());
        if (client != null) {
            client.release();
        }
    }

    /**
     * Reports the failure code, releases the client and sets finished so the waiting worker
     * returns.
     */
    @Override
    public void onTaskFailed(String msg, int code) {
        Log.i("", "onTaskFailed: " + code);
        if (listener != null) {
            listener.onTranscribeError(this, new Exception("onTaskFailed: " + code));
        }
        if (client != null) {
            client.release();
        }
        finished = true;
    }


    /**
     * Carries the transcribe arguments onto the executor thread; run sets the listener before
     * transcribeFile because the callbacks read it.
     */
    private static class TranscribeTask implements Runnable {
        final AccessToken accessToken;
        final File file;
        final TranscribeListener listener;

        TranscribeTask(AccessToken accessToken, File file, TranscribeListener listener) {
            this.accessToken = accessToken;
            this.file = file;
            this.listener = listener;
        }

        @Override
        public void run() {
            Voice2TextTranscriber voice2TextTranscriber = new Voice2TextTranscriber(accessToken);
            voice2TextTranscriber.setListener(listener);
            voice2TextTranscriber.transcribeFile(file);
        }
    }
}
