/*
 * Receives status, progress and end-of-loop callbacks from the upload loop.
 */
package com.drasavia.android.ptm.apps.upload;

public interface UploadListener {
    void onStatusChanged(String apps, String taskId, int status);
    void onProgressUpdated(String taskId, int progress);
    void onLoopEnd();
}
