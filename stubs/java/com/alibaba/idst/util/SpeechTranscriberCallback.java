// Stand-in for the Alibaba speech SDK (com.alibaba.idst.util, not available here): the events of
// a real-time transcription; each gets the service's JSON message and a status code (20000000 is
// success).
package com.alibaba.idst.util;

public interface SpeechTranscriberCallback {

    void onTranscriptionStarted(String message, int code);

    void onTranscriptionResultChanged(String message, int code);

    void onSentenceBegin(String message, int code);

    void onSentenceEnd(String message, int code);

    void onTranscriptionCompleted(String message, int code);

    void onChannelClosed(String message, int code);

    void onTaskFailed(String message, int code);
}
