/*
 * Extends StudyStage with a mutable selected flag, which the inherited parcel code neither writes
 * nor reads.
 */
package com.drasavia.android.ptm.apps.biz.studyresult;

public class StudyStageTab extends StudyStage {
    public boolean selected;

    public StudyStageTab(long stageId, int stageIndex, String name, long duration, boolean selected) {
        super(stageId, stageIndex, name, duration);
        this.selected = selected;
    }
}
