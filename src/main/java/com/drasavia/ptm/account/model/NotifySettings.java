/*
 * Carries the three notification rule values that SettingsService.loadNotifySettings reads from
 * the server, each as the raw ruleValue string. A field stays null when no matching rule comes
 * back.
 */
package com.drasavia.ptm.account.model;

/**
 * 消息提醒设置
 */
public class NotifySettings {
    private String newMessageNotify;
    private String showMessageDetail;
    private String searchByPhone;

    public String getNewMessageNotify() {
        return newMessageNotify;
    }

    public void setNewMessageNotify(String newMessageNotify) {
        this.newMessageNotify = newMessageNotify;
    }

    public String getShowMessageDetail() {
        return showMessageDetail;
    }

    public void setShowMessageDetail(String showMessageDetail) {
        this.showMessageDetail = showMessageDetail;
    }

    public void setSearchByPhone(String searchByPhone) {
        this.searchByPhone = searchByPhone;
    }
}
