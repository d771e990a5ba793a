/*
 * Holds a curriculum's target text and its list of stages, with no logic beyond getters and
 * setters.
 */
package com.drasavia.android.ptm.apps.biz.studyresult;

import java.util.List;

/**
 * A class's curriculum (zws/achieve/classDetail): its target text and its stages.
 */
public class CurriculumDetail {
    private String curriculumTarget;
    /**
     * The getter hands back the stored list itself, or null if setStageList was never called.
     */
    private List<CurriculumStage> stageList;

    public String getCurriculumTarget() {
        return curriculumTarget;
    }

    public void setCurriculumTarget(String curriculumTarget) {
        this.curriculumTarget = curriculumTarget;
    }

    public List<CurriculumStage> getStageList() {
        return stageList;
    }

    public void setStageList(List<CurriculumStage> stageList) {
        this.stageList = stageList;
    }
}
