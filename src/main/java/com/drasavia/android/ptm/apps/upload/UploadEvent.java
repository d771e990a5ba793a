/*
 * Event posted for task progress, status changes and the end of the upload loop. Each factory
 * fills only the fields its type uses and leaves the rest at null or 0. A progress event always
 * reports Uploading as its status, and only a status event carries an owner.
 */
package com.drasavia.android.ptm.apps.upload;

public class UploadEvent {
    private UploadEventType type;
    private int status;
    private String taskId;
    private int progress;
    private String owner;

    public static UploadEvent progressEvent(String taskId, int progress) {
        UploadEvent event = new UploadEvent();
        event.type = UploadEventType.TaskProgressUpdated;
        event.taskId = taskId;
        event.progress = progress;
        event.status = UploadStatus.Uploading.getCode();
        return event;
    }

    public static UploadEvent statusEvent(String owner, String taskId, int status) {
        UploadEvent event = new UploadEvent();
        event.type = UploadEventType.StatusChanged;
        event.status = status;
        event.taskId = taskId;
        event.owner = owner;
        return event;
    }

    public static UploadEvent loopEnd(){
        UploadEvent event = new UploadEvent();
        event.type = UploadEventType.LoopEnd;
        return event;
    }

    public enum UploadEventType {
        TaskProgressUpdated,
        StatusChanged,
        TaskBeenDeleted,
        CompressProgressUpdated,
        LoopEnd,LoopBegin
    }
}
