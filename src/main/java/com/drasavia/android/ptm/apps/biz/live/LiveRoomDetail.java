/*
 * Holds one live room as plain mutable properties: the class and its schedule, the teacher, and
 * the current user. Every getter returns what its setter last stored, with no checks or
 * conversion, so numbers read 0 and strings read null until they are set.
 */
package com.drasavia.android.ptm.apps.biz.live;

/**
 * A live room as the join needs it (ews-app/live/room/student/info): the room, its teacher and the
 * current user.
 */
public class LiveRoomDetail {
    private long classId;
    private String name;
    private long institutionId;
    private int type;
    private int status;
    /**
     * Start and end are stored as raw longs; this class checks neither their unit nor their order.
     */
    private long startDate;
    private long endDate;
    /**
     * needLianMai and recordMode are kept as the raw ints received, and this class gives their
     * values no meaning.
     */
    private int needLianMai;
    private int recordMode;
    private String teacherName;
    private String teacherAvatar;
    /**
     * The teacher's member id and the current user's member id are stored separately, so callers
     * can compare the two.
     */
    private long teacherMemberId;
    private long currentMemberId;
    private String currentUserName;
    private String currentUserAvatar;

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(long institutionId) {
        this.institutionId = institutionId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public int getNeedLianMai() {
        return needLianMai;
    }

    public void setNeedLianMai(int needLianMai) {
        this.needLianMai = needLianMai;
    }

    public int getRecordMode() {
        return recordMode;
    }

    public void setRecordMode(int recordMode) {
        this.recordMode = recordMode;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherAvatar() {
        return teacherAvatar;
    }

    public void setTeacherAvatar(String teacherAvatar) {
        this.teacherAvatar = teacherAvatar;
    }

    public long getTeacherMemberId() {
        return teacherMemberId;
    }

    public void setTeacherMemberId(long teacherMemberId) {
        this.teacherMemberId = teacherMemberId;
    }

    public long getCurrentMemberId() {
        return currentMemberId;
    }

    public void setCurrentMemberId(long currentMemberId) {
        this.currentMemberId = currentMemberId;
    }

    public String getCurrentUserName() {
        return currentUserName;
    }

    public void setCurrentUserName(String currentUserName) {
        this.currentUserName = currentUserName;
    }

    public String getCurrentUserAvatar() {
        return currentUserAvatar;
    }

    public void setCurrentUserAvatar(String currentUserAvatar) {
        this.currentUserAvatar = currentUserAvatar;
    }
}
