package com.drasavia.android.ptm.data.model;

/**
 * A row of tbl_user_user_config: title is the owner token, body the target user token and flag
 * the blocked value ("Y" or "N").
 */
public class NoticeRecord {
    private long rowId;
    private String title;
    private String body;
    private String flag;

    public NoticeRecord(String title, String body) {
        this.title = title;
        this.body = body;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

}
