/*
 * Mutable holder for one upload task: owner, task id, business type and id, form info text, an int
 * status and an int failed reason. The eight-argument constructor sets every field including the
 * row id. The getters and setters do no checks.
 */
package com.drasavia.android.ptm.data.model;

/**
 * An upload task (a row of tbl_upload_task_v2).
 */
public class TaskInfo {
    /**
     * Row id, which reads 0 from the six-argument constructor until setId is called.
     */
    private long id;
    private String owner;
    private String taskId;
    private String bizType;
    private String bizId;
    private String formInfo;
    /**
     * Status and failedReason are bare ints, and this class keeps no constants or range checks for
     * them.
     */
    private int status;
    private int failedReason;

    public TaskInfo(long id, String owner, String taskId, String bizType, String bizId, String formInfo, int status, int failedReason) {
        this.id = id;
        this.owner = owner;
        this.taskId = taskId;
        this.bizType = bizType;
        this.bizId = bizId;
        this.formInfo = formInfo;
        this.status = status;
        this.failedReason = failedReason;
    }

    /**
     * Builds a task without an id or a failure reason, so both read 0 until their setters run.
     */
    public TaskInfo(String owner, String taskId, String bizType, String bizId, String formInfo, int status) {
        this.owner = owner;
        this.taskId = taskId;
        this.bizType = bizType;
        this.bizId = bizId;
        this.formInfo = formInfo;
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getFormInfo() {
        return formInfo;
    }

    public void setFormInfo(String formInfo) {
        this.formInfo = formInfo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFailedReason() {
        return failedReason;
    }

    public void setFailedReason(int failedReason) {
        this.failedReason = failedReason;
    }

}
