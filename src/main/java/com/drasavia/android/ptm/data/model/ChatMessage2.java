/*
 * Mutable holder for one file of an upload task: its task id, local path, type string, duration,
 * sound wave text, size in bytes, upload progress and remote URL. The two constructors differ only
 * in the row id. Setters store values as passed, so neither the progress range nor the listed type
 * names are enforced here.
 */
package com.drasavia.android.ptm.data.model;

/**
 * One file of an upload task (a row of tbl_upload_file_v2): type is the file type (IMAGE, AUDIO or
 * VIDEO) and remoteUrl the upload result. uploadProgress runs from 0 to 100.
 */
public class ChatMessage2 {
    /**
     * Row id, which stays 0 when the eight-argument constructor is used until setId is called.
     */
    private long id;
    private String taskId;
    private String path;
    private String type;
    private int duration;
    /**
     * The sound wave is kept as one String, and its layout is left to the code that writes and
     * reads it.
     */
    private String soundWave;
    private long sizeInBytes;
    /**
     * The value is not clamped, so a caller passing 120 or -1 gets exactly that back from
     * getUploadProgress.
     */
    private int uploadProgress;
    private String remoteUrl;

    public ChatMessage2(long id, String taskId, String path, String type, int duration, String soundWave, long sizeInBytes, int uploadProgress, String remoteUrl) {
        this.id = id;
        this.taskId = taskId;
        this.path = path;
        this.type = type;
        this.duration = duration;
        this.soundWave = soundWave;
        this.sizeInBytes = sizeInBytes;
        this.uploadProgress = uploadProgress;
        this.remoteUrl = remoteUrl;
    }

    public ChatMessage2(String taskId, String path, String type, int duration, String soundWave, long sizeInBytes, int uploadProgress, String remoteUrl) {
        this.taskId = taskId;
        this.path = path;
        this.type = type;
        this.duration = duration;
        this.soundWave = soundWave;
        this.sizeInBytes = sizeInBytes;
        this.uploadProgress = uploadProgress;
        this.remoteUrl = remoteUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getSoundWave() {
        return soundWave;
    }

    public void setSoundWave(String soundWave) {
        this.soundWave = soundWave;
    }

    public long getSizeInBytes() {
        return sizeInBytes;
    }

    public void setSizeInBytes(long sizeInBytes) {
        this.sizeInBytes = sizeInBytes;
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

}
