/*
 * Holds one curriculum stage's int number, long id and name as plain fields.
 */
package com.drasavia.android.ptm.apps.biz.studyresult;

/**
 * One stage of a class's curriculum (an entry of classDetail's stageList).
 */
public class CurriculumStage {
    /**
     * stage and stageId are separate values; an instance never set reads 0 for both and null for
     * the name.
     */
    private int stage;
    private long stageId;
    private String stageName;

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public long getStageId() {
        return stageId;
    }

    public void setStageId(long stageId) {
        this.stageId = stageId;
    }

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }
}
