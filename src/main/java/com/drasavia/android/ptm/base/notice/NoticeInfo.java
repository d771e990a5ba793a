package com.drasavia.android.ptm.base.notice;

import org.json.JSONObject;

/**
 * The start-up cover: whether to show it and its picture.
 */
public class NoticeInfo {

    private final boolean show;
    private final String picUrl;

    public NoticeInfo(boolean show, String picUrl) {
        this.show = show;
        this.picUrl = picUrl;
    }

    /**
     * Reads "isShow" (a boolean, or 1) and "picUrl".
     */
    public static NoticeInfo fromJson(JSONObject data) {
        Object show = data.opt("isShow");
        boolean visible = Boolean.TRUE.equals(show) || "1".equals(String.valueOf(show)) || "true".equals(String.valueOf(show));
        return new NoticeInfo(visible, data.optString("picUrl", null));
    }

    public boolean isShow() {
        return show;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
