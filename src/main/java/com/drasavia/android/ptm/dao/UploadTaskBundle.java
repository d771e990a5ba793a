/*
 * Holds an upload task together with progress and size figures read from the bundle view by
 * UploadTaskDao.getBundleReader. Only currentPercent can change after construction.
 */
package com.drasavia.android.ptm.dao;

import com.drasavia.android.ptm.data.model.TaskInfo;

public class UploadTaskBundle {

    private TaskInfo task;
    private int currentPercent;
    private int totalPercent;
    private long totalSize;

    public UploadTaskBundle(TaskInfo task, int current_percent, int total_percent, long totalSize) {
        this.task = task;
        this.currentPercent = current_percent;
        this.totalPercent = total_percent;
        this.totalSize = totalSize;
    }

    public TaskInfo getTask() {
        return task;
    }

    public int getCurrentPercent() {
        return currentPercent;
    }

    public int getTotalPercent() {
        return totalPercent;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setCurrentPercent(int currentPercent) {
        this.currentPercent = currentPercent;
    }
}
