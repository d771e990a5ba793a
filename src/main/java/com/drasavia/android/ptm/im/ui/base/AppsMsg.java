/*
 * Builds an immutable model of one work message from a JSON object, turning its timestamp into a
 * relative date string and filling in defaults for missing media fields. empty() gives a
 * placeholder with blank strings and no render parameters.
 */
package com.drasavia.android.ptm.im.ui.base;

import java.util.Date;

import com.drasavia.android.ptm.dateformat.AbsoluteDateFormatter;
import com.drasavia.android.ptm.im.ui.model.MessageConverter;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsMsg {
    public final String avatarUrl;
    public final String publisherName;
    public final JSONObject renderParams; // 包含一些要替换的参数，如studentName
    public final String publishDate;
    public final String appName;
    public final String content;
    public final String mediaType;
    public final String mediaUrl;

    public static AppsMsg fromJson(JSONObject json) throws JSONException {

        // A missing timestamp falls back to 0 and is passed on as new Date(0) rather than failing.
        long timestamp = json.optLong("timestamp", 0);
        String publishDate = MessageConverter.formatRelative(new AbsoluteDateFormatter(), new Date(timestamp));

        String mediaType = json.isNull("mediaType") ? "IMAGE" : json.getString("mediaType");
        // The default asset is used when either mediaType or mediaUrl is null or absent. So a
        // message with a URL but no type still shows the default image, which matches the IMAGE
        // type chosen above.
        String mediaUrl = json.isNull("mediaType") || json.isNull("mediaUrl") ? "file:///android_asset/default_apps_msg_media.png" : json.getString("mediaUrl");

        return new AppsMsg(
            json.optString("avatar"),
            json.optString("nickName"),
            publishDate,
            json.getString("demandName"),
            json.getString("content"),
            mediaType,
            mediaUrl,
            json.optJSONObject("renderParams"));
    }

    public static AppsMsg empty() {
        return new AppsMsg("", "", "", "", "", "", "", null);
    }

    private AppsMsg(String avatarUrl, String publisherName, String publishDate, String appName, String content, String mediaType, String mediaUrl, JSONObject renderParams) {
        this.avatarUrl = avatarUrl;
        this.publisherName = publisherName;
        this.publishDate = publishDate;
        this.appName = appName;
        this.content = content;
        this.mediaType = mediaType;
        this.mediaUrl = mediaUrl;
        this.renderParams = renderParams;
    }
}
