/*
 * Mutable holder for one study result: a title, a description, one StudyResultData, a list of
 * ReplyInfo and a total time whose unit the code does not fix.
 */
package com.drasavia.android.ptm.apps.biz.studyresult;

import com.drasavia.android.ptm.apps.ui.studyresult.StudyResultData;

import java.util.List;

public class StudyResultDetail {
    private String title;
    private String description;
    private StudyResultData stage;
    /**
     * stage and stages are set independently, and nothing keeps them consistent with each other.
     */
    private List<ReplyInfo> stages;

    private long totalTime;

    public String getDescription() {
        return description;
    }

    public void setTitle(String title) {
        this.title = title;

    }

    public StudyResultData getStage() {
        return stage;
    }

    public void setStage(StudyResultData stageResultData) {
        this.stage = stageResultData;
    }

    public List<ReplyInfo> getStages() {
        return stages;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getStages.
     */
    public void setStages(List<ReplyInfo> stages) {
        this.stages = stages;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
