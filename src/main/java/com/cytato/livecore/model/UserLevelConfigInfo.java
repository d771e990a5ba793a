package com.cytato.livecore.model;

/**
 * User-level settings, with the business server of the room config.
 */
public class UserLevelConfigInfo {
    private String businessServerUrl;

    public String getBusinessServerUrl() {
        return businessServerUrl;
    }

    @Override
    public String toString() {
        return "UserLevelConfigInfo{" + "businessServerUrl=" + businessServerUrl + "}";
    }
}
