/*
 * Callbacks through which a Voice2TextTranscriber reports progress: task start with its id and
 * time, each sentence result, completion time and errors; every callback receives the transcriber.
 */
package com.drasavia.android.ptm.audio.voice2text;

import java.io.File;

public interface TranscribeListener {
    void onTranscribeStart(Voice2TextTranscriber transcriber);
    void onTranscribeDone(Voice2TextTranscriber transcriber, long doneAt);
    void onTaskStarted(Voice2TextTranscriber transcriber, File input, long startAt, String taskId);
    void onTranscribeError(Voice2TextTranscriber transcriber, Exception e);
    void onTranscribeResult(Voice2TextTranscriber transcriber, String result);
}
