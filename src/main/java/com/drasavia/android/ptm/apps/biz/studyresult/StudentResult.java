package com.drasavia.android.ptm.apps.biz.studyresult;

/**
 * One learner of a stage (an entry of stageDetail's learnerList). The student id the screens pass
 * on is the learner's stage record (stageLearnerId), the key of learnerDetail.
 */
public class StudentResult {
    private int status;
    private long learnerId;
    private String learnerName;
    private String avatar;
    private long stageLearnerId;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public String getAvatarUrl() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getStudentId() {
        return stageLearnerId;
    }

    public void setStageLearnerId(long stageLearnerId) {
        this.stageLearnerId = stageLearnerId;
    }
}
