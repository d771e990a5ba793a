/*
 * Holds one learner's result in one stage as mutable fields, filled through setters named after
 * the response fields. Many getters return the same field under a second name, so screens built
 * for other data can read it. Each alias either calls the main getter or returns the field, with
 * no conversion. Unset fields read 0, false or null.
 */
package com.drasavia.android.ptm.apps.biz.studyresult;

import java.util.List;

/**
 * One learner's result in one stage (zws/achieve/learnerDetail), keyed by stageLearnerId. The
 * screens read the teacher comment also as the answer section, the plan advice as the study
 * advice or remark section, the stage banner as the title, the stage target as the description
 * and the replies as the stages of the page.
 */
public class StudyResultInfo {
    /**
     * stage is an int number, while stageId below is the long key. status is an int that this
     * class stores without interpreting it.
     */
    private int stage;
    private int status;
    private String stageName;
    /**
     * workCount is read through getHomeworkCount and getHomework, and opusCount through
     * getOpusCount and getOpus.
     */
    private int workCount;
    private int opusCount;
    private long learnerId;
    private String learnerName;
    private String avatar;
    /**
     * isCommented and isPlanAdvise are ints, not booleans, and their values are passed through
     * exactly as stored.
     */
    private int isCommented;
    private int isPlanAdvise;
    /**
     * stageLearnerId is the record key, and getTotalTime also returns it.
     */
    private long stageLearnerId;
    private long stageId;
    private String stageTarget;
    /**
     * showOpus and showHomework are read through hasOpus and hasHomework. They are set
     * independently of opusCount and workCount, so a flag can be true while its count is 0.
     */
    private boolean showOpus;
    private boolean showHomework;
    private String stageBanner;
    /**
     * teacherComment is also returned by getAnswerSection. planAdvice is returned by
     * getStudyAdvice and getRemarkSection. Either one is null when it was never set.
     */
    private StudyComment teacherComment;
    private StudyComment planAdvice;
    /**
     * getReplies and getStages return this same list, not a copy, so a change made through one
     * shows through the other.
     */
    private List<ReplyInfo> replyList;

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public int getHomeworkCount() {
        return workCount;
    }

    public int getHomework() {
        return getHomeworkCount();
    }

    public void setWorkCount(int workCount) {
        this.workCount = workCount;
    }

    public int getOpusCount() {
        return opusCount;
    }

    public int getOpus() {
        return getOpusCount();
    }

    public void setOpusCount(int opusCount) {
        this.opusCount = opusCount;
    }

    public long getLearnerId() {
        return learnerId;
    }

    public void setLearnerId(long learnerId) {
        this.learnerId = learnerId;
    }

    public String getName() {
        return learnerName;
    }

    public void setLearnerName(String learnerName) {
        this.learnerName = learnerName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIsCommented() {
        return isCommented;
    }

    public void setIsCommented(int isCommented) {
        this.isCommented = isCommented;
    }

    public int getIsPlanAdvise() {
        return isPlanAdvise;
    }

    public void setIsPlanAdvise(int isPlanAdvise) {
        this.isPlanAdvise = isPlanAdvise;
    }

    public long getStageLearnerId() {
        return stageLearnerId;
    }

    /**
     * The reply screen's business id: the learner's stage record.
     */
    public long getTotalTime() {
        return getStageLearnerId();
    }

    public void setStageLearnerId(long stageLearnerId) {
        this.stageLearnerId = stageLearnerId;
    }

    public long getStageId() {
        return stageId;
    }

    public void setStageId(long stageId) {
        this.stageId = stageId;
    }

    /**
     * getDescription returns stageTarget, and getTitle below returns stageBanner.
     */
    public String getDescription() {
        return stageTarget;
    }

    public void setStageTarget(String stageTarget) {
        this.stageTarget = stageTarget;
    }

    public boolean hasOpus() {
        return showOpus;
    }

    public void setShowOpus(boolean showOpus) {
        this.showOpus = showOpus;
    }

    public boolean hasHomework() {
        return showHomework;
    }

    public void setShowHomework(boolean showHomework) {
        this.showHomework = showHomework;
    }

    public String getTitle() {
        return stageBanner;
    }

    public void setStageBanner(String stageBanner) {
        this.stageBanner = stageBanner;
    }

    public StudyComment getTeacherComment() {
        return teacherComment;
    }

    public StudyComment getAnswerSection() {
        return getTeacherComment();
    }

    public void setTeacherComment(StudyComment teacherComment) {
        this.teacherComment = teacherComment;
    }

    public StudyComment getStudyAdvice() {
        return planAdvice;
    }

    public StudyComment getRemarkSection() {
        return getStudyAdvice();
    }

    public void setPlanAdvice(StudyComment planAdvice) {
        this.planAdvice = planAdvice;
    }

    public List<ReplyInfo> getReplies() {
        return replyList;
    }

    public List<ReplyInfo> getStages() {
        return getReplies();
    }

    public void setReplyList(List<ReplyInfo> replyList) {
        this.replyList = replyList;
    }
}
