/*
 * Mutable row model for the upload task list, built from a stored task bundle and then updated in
 * place by progress and status events.
 */
package com.drasavia.android.ptm.apps.ui.upload;

import com.drasavia.android.ptm.apps.biz.upload.UploadRequest;

public class UploadTaskItem {
    public long totalSize;
    public String sizeText;
    public int progress;
    public int max;
    public int status;
    public int startProgress;
    public long startTime;
    public String speedText;
    public String taskId;
    public UploadRequest biz;
}
