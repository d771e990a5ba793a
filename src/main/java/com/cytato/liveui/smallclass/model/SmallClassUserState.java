package com.cytato.liveui.smallclass.model;

/**
 * What the student strip remembers of one student: the awards received and whether the teacher
 * lets the student draw.
 */
public class SmallClassUserState {
    private int awardCount;
    private boolean doodleAuthorized;

    public int getAwardCount() {
        return awardCount;
    }

    public void setAwardCount(int awardCount) {
        this.awardCount = awardCount;
    }

    public boolean isDoodleAuthorized() {
        return doodleAuthorized;
    }

    public void setDoodleAuthorized(boolean doodleAuthorized) {
        this.doodleAuthorized = doodleAuthorized;
    }
}
