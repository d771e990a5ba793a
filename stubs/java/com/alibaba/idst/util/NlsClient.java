// Stand-in for the Alibaba speech SDK (com.alibaba.idst.util, not available here): the client that
// makes transcription requests. The speech service cannot be reached from here; see
// SpeechTranscriber.
package com.alibaba.idst.util;

public class NlsClient {

    private boolean released;

    public SpeechTranscriber createTranscriberRequest(SpeechTranscriberCallback callback) {
        if (released) {
            throw new IllegalStateException("client released");
        }
        return new SpeechTranscriber(callback);
    }

    public void release() {
        released = true;
    }
}
