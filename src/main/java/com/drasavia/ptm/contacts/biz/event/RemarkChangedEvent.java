/*
 * Event carrying a user's new remark name; userId and remarkName repeat userToken and remark.
 */
package com.drasavia.ptm.contacts.biz.event;

/**
 * 备注名变更事件
 */
public class RemarkChangedEvent {
    public final String userToken;
    public final String userId;
    public final String remark;
    public final String remarkName;

    public RemarkChangedEvent(String userToken, String remark) {
        this.userToken = userToken;
        this.userId = userToken;
        this.remark = remark;
        this.remarkName = remark;
    }
}
