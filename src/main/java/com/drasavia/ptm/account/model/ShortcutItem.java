/*
 * Describes one work-module shortcut parsed by AccountService.getShortcuts. That parser sets each
 * of the four strings from the response and uses an empty string when the JSON field is absent.
 */
package com.drasavia.ptm.account.model;

public class ShortcutItem {
    private String icon;
    private String title;
    private String appId;
    private String forwardParams;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setForwardParams(String forwardParams) {
        this.forwardParams = forwardParams;
    }
}
