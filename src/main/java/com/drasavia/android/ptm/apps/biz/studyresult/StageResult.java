/*
 * Holds one stage of a class: its ids, target text, banner, status, four counts, push time and
 * learner list. The setters keep the response field names, while the getters rename several of
 * them, such as getStudentCount for learnerCount and getStudents for learnerList.
 */
package com.drasavia.android.ptm.apps.biz.studyresult;

import java.util.List;

/**
 * One stage of a class with its counts and learners (zws/achieve/stageDetail).
 */
public class StageResult {
    private long stageId;
    private int stage;
    private String stageTarget;
    private int status;
    private String stageBanner;
    /**
     * The counts are stored as given and never checked against each other or against learnerList,
     * so getStudentCount can differ from getStudents().size().
     */
    private int learnerCount;
    private int commentCount;
    private int readCount;
    private int replyCount;
    /**
     * pushTime is a long kept as it is given, and it reads 0 when unset.
     */
    private long pushTime;
    private List<StudentResult> learnerList;

    public long getStageId() {
        return stageId;
    }

    public void setStageId(long stageId) {
        this.stageId = stageId;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    /**
     * getTargetContent returns stageTarget, and getBannerUrl returns stageBanner.
     */
    public String getTargetContent() {
        return stageTarget;
    }

    public void setStageTarget(String stageTarget) {
        this.stageTarget = stageTarget;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBannerUrl() {
        return stageBanner;
    }

    public void setStageBanner(String stageBanner) {
        this.stageBanner = stageBanner;
    }

    public int getStudentCount() {
        return learnerCount;
    }

    public void setLearnerCount(int learnerCount) {
        this.learnerCount = learnerCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    /**
     * Returns the stored list itself, or null when setLearnerList was never called.
     */
    public List<StudentResult> getStudents() {
        return learnerList;
    }

    public void setLearnerList(List<StudentResult> learnerList) {
        this.learnerList = learnerList;
    }
}
