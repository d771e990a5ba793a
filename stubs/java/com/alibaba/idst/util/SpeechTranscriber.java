// Stand-in for the Alibaba speech SDK (com.alibaba.idst.util, not available here): one real-time
// transcription. The speech service cannot be reached from here, so it takes the audio and
// recognises nothing: a started task completes without any sentence, and a task without app key
// or token fails as the service would refuse it.
package com.alibaba.idst.util;

import java.util.UUID;

public class SpeechTranscriber {

    /**
     * Status codes of the service.
     */
    private static final int SUCCESS = 20000000;
    private static final int NOT_AUTHORIZED = 40000001;

    private final SpeechTranscriberCallback callback;
    private final String taskId = UUID.randomUUID().toString().replace("-", "");
    private String appKey;
    private String token;
    private boolean started;

    SpeechTranscriber(SpeechTranscriberCallback callback) {
        this.callback = callback;
    }

    public void setAppkey(String appKey) {
        this.appKey = appKey;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void enableIntermediateResult(boolean enable) {
    }

    public void enablePunctuationPrediction(boolean enable) {
    }

    /**
     * Returns 0 when the task started, -1 when it was refused.
     */
    public int start() {
        if (appKey == null || appKey.isEmpty() || token == null || token.isEmpty()) {
            callback.onTaskFailed(message("TaskFailed", NOT_AUTHORIZED), NOT_AUTHORIZED);
            return -1;
        }
        started = true;
        callback.onTranscriptionStarted(message("TranscriptionStarted", SUCCESS), SUCCESS);
        return 0;
    }

    /**
     * Takes len bytes of 16 kHz 16-bit mono PCM; returns len, or -1 when no task runs.
     */
    public int sendAudio(byte[] data, int len) {
        if (!started) {
            return -1;
        }
        return len;
    }

    /**
     * Ends the task: it completes with nothing recognised. A second stop does nothing.
     */
    public int stop() {
        if (!started) {
            return 0;
        }
        started = false;
        callback.onTranscriptionCompleted(message("TranscriptionCompleted", SUCCESS), SUCCESS);
        callback.onChannelClosed(message("ChannelClosed", SUCCESS), SUCCESS);
        return 0;
    }

    private String message(String name, int status) {
        return "{\"header\":{\"name\":\"" + name + "\",\"status\":" + status + ",\"task_id\":\"" + taskId
                + "\"},\"payload\":{}}";
    }
}
