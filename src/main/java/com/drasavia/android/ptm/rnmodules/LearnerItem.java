package com.drasavia.android.ptm.rnmodules;

import com.drasavia.ptm.contacts.biz.index.ListItem;

/**
 * A learner of a list JS hands in to be sorted by the pinyin of the learner's name.
 */
public class LearnerItem implements ListItem {
    private String avatar;
    private String learnerName;
    private long childId;
    private long learnerId;
    private String sortKey;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLearnerName() {
        return learnerName;
    }

    public void setLearnerName(String learnerName) {
        this.learnerName = learnerName;
    }

    public long getChildId() {
        return childId;
    }

    public void setChildId(long childId) {
        this.childId = childId;
    }

    public long getLearnerId() {
        return learnerId;
    }

    public void setLearnerId(long learnerId) {
        this.learnerId = learnerId;
    }

    @Override
    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }
}
