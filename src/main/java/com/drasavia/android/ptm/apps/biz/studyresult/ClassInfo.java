/*
 * Holds one class entry of the teacher's learn report list as plain mutable fields, each with a
 * getter and a setter of the same name and no checks.
 */
package com.drasavia.android.ptm.apps.biz.studyresult;

/**
 * One class of the teacher's learn report list (zws/achieve/classList).
 */
public class ClassInfo {
    /**
     * Ids are longs. An entry that was never filled reads 0 for its numbers and null for its
     * strings.
     */
    private long classId;
    private String className;
    private String curriculumName;
    /**
     * stageId is a long key, while stage is a separate int, and the class keeps both without
     * relating them.
     */
    private long stageId;
    private int stage;

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getCurriculumName() {
        return curriculumName;
    }

    public void setCurriculumName(String curriculumName) {
        this.curriculumName = curriculumName;
    }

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
}
