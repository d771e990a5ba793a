/*
 * Holds one homework or work row of a learner as mutable fields. The setters use the field names,
 * while several getters expose the fields under the names the list screens read, so one stored
 * value can answer to more than one getter. No getter computes anything: each returns its field as
 * stored, or 0, false or null when it was never set.
 */
package com.drasavia.android.ptm.apps.biz.studyresult;

import java.util.List;

/**
 * A homework (business type 1) or a work (business type 2) of a learner, as listed by
 * relationSelect (paged, for the teacher's selection) or relationList (one stage). The relation
 * id is the student work the detail pages open.
 */
public class HomeWorkItem {
    /**
     * These three flags are set independently from outside, and this class does not check selected
     * against selectable.
     */
    private boolean paged;
    private long learnerId;
    private long relationId;
    private String learnerName;
    private String avatar;
    private String comment;
    private long createTime;
    private boolean selected;
    private boolean selectable;
    /**
     * homeworkType and businessType are distinct ints, and getType returns businessType, not
     * homeworkType.
     */
    private int homeworkType;
    private int businessType;
    /**
     * These three ids are strings, unlike learnerId and relationId, which are longs.
     */
    private String homeworkId;
    private String classId;
    private String workStudentId;
    private List<StudyAttachment> fileList;

    public boolean isPaged() {
        return paged;
    }

    public void setPaged(boolean paged) {
        this.paged = paged;
    }

    public long getLearnerId() {
        return learnerId;
    }

    public void setLearnerId(long learnerId) {
        this.learnerId = learnerId;
    }

    public long getRelationId() {
        return relationId;
    }

    /**
     * getStudentWorkId and getBusinessId both return relationId, so one call to setRelationId
     * changes all three.
     */
    public long getStudentWorkId() {
        return getRelationId();
    }

    public long getBusinessId() {
        return getRelationId();
    }

    public void setRelationId(long relationId) {
        this.relationId = relationId;
    }

    /**
     * The row's title is the learner's name, and getImageUrl and getDescription below return
     * avatar and comment.
     */
    public String getTitle() {
        return learnerName;
    }

    public void setLearnerName(String learnerName) {
        this.learnerName = learnerName;
    }

    public String getImageUrl() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDescription() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public int getHomeworkType() {
        return homeworkType;
    }

    public void setHomeworkType(int homeworkType) {
        this.homeworkType = homeworkType;
    }

    public int getType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getWorkStudentId() {
        return workStudentId;
    }

    public void setWorkStudentId(String workStudentId) {
        this.workStudentId = workStudentId;
    }

    /**
     * Returns the list passed to setFileList, or null if none was set.
     */
    public List<StudyAttachment> getAttachments() {
        return fileList;
    }

    public void setFileList(List<StudyAttachment> fileList) {
        this.fileList = fileList;
    }
}
