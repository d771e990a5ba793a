package com.drasavia.android.ptm.data.model;

public class SessionExtra extends BaseRecord {
    private String remark;
    private long groupId;

    public SessionExtra() {}

    /**
     * Argument order differs from the superclass: remark sits between userName and avatar here, and
     * groupId comes last.
     */
    public SessionExtra(String ownerToken, String userToken, String userName, String remark, String avatar, long tagMask, long groupId) {
        super(ownerToken, userToken, userName, avatar, tagMask);

        this.remark = remark;
        this.groupId = groupId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }
}
