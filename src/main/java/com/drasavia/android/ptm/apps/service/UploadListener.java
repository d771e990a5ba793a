package com.drasavia.android.ptm.apps.service;

/**
 * Hears what the upload loop does: a task's status and progress (the percent summed over its
 * files), and the start and end of each loop.
 */
public interface UploadListener {

    void onStatusChanged(String taskId, int status);

    void onProgressChanged(String taskId, int percent);

    void onLoopBegin();

    void onLoopEnd();

    void onLoopInterrupted(String reason);
}
