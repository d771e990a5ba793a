package com.cytato.liveui.bean;

import com.cytato.livecore.model.WcrClassJoinInfo;

/**
 * What a class screen hands on when the class ends: the class that was left and the business
 * server it was run on.
 */
public class ExitRoomInfo {
    private WcrClassJoinInfo classJoinInfo;
    private String businessServerUrl;

    public WcrClassJoinInfo getClassJoinInfo() {
        return classJoinInfo;
    }

    public void setClassJoinInfo(WcrClassJoinInfo classJoinInfo) {
        this.classJoinInfo = classJoinInfo;
    }

    public String getBusinessServerUrl() {
        return businessServerUrl;
    }

    public void setBusinessServerUrl(String businessServerUrl) {
        this.businessServerUrl = businessServerUrl;
    }
}
