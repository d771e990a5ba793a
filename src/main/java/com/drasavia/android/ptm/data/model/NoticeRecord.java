package com.drasavia.android.ptm.data.model;

/**
 * A row of tbl_user_user_config: owner is the owner token, target the target user token and flag
 * the blocked value ("Y" or "N").
 */
public class NoticeRecord {
    private long rowId;
    private String owner;
    private String target;
    private String flag;

    public NoticeRecord(String owner, String target) {
        this.owner = owner;
        this.target = target;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

}
