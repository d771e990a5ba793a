/*
 * Mutable holder of a learner's study result: course target, banner, learner details,
 * start-of-school figures and the list of stages. Five getters do not share a name with their
 * setters: getCourseTarget with setCurriculumTarget, getBannerUrl with setBanner, getStudentName
 * with setLearnerName, getAvatarUrl with setAvatar, and getStages with setStageList. Code that
 * matches properties by accessor name therefore sees them as different properties.
 */
package com.drasavia.android.ptm.apps.biz.studyresult;

import java.util.List;

/**
 * A learner's study result over the stages of a course (zws/achieve/detail).
 */
public class ChildStudyResult {
    private String curriculumTarget;
    private String banner;
    private long learnerId;
    private String learnerName;
    private String avatar;
    private long joinTime;
    private int startSchoolDays;
    private String startSchoolDaysCopy;
    private List<StudyStage> stageList;

    public String getCourseTarget() {
        return curriculumTarget;
    }

    public void setCurriculumTarget(String curriculumTarget) {
        this.curriculumTarget = curriculumTarget;
    }

    public String getBannerUrl() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public long getLearnerId() {
        return learnerId;
    }

    public void setLearnerId(long learnerId) {
        this.learnerId = learnerId;
    }

    public String getStudentName() {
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

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    /**
     * -1 when the server sent none.
     */
    public int getStartSchoolDays() {
        return startSchoolDays;
    }

    public void setStartSchoolDays(int startSchoolDays) {
        this.startSchoolDays = startSchoolDays;
    }

    public String getStartSchoolDaysCopy() {
        return startSchoolDaysCopy;
    }

    public void setStartSchoolDaysCopy(String startSchoolDaysCopy) {
        this.startSchoolDaysCopy = startSchoolDaysCopy;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show in this object; it is null
     * until setStageList is called.
     */
    public List<StudyStage> getStages() {
        return stageList;
    }

    public void setStageList(List<StudyStage> stageList) {
        this.stageList = stageList;
    }
}
