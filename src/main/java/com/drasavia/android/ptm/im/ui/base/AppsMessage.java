/*
 * Turns a remote JSON message into an immutable view model for display. parse formats the
 * timestamp, fills optional fields with defaults and requires the demand name and content, while
 * empty() gives a blank placeholder. Callers read the public final fields directly.
 */
package com.drasavia.android.ptm.im.ui.base;

import android.util.Log;

import com.drasavia.android.ptm.dateformat.DefaultDateFormatter;
import com.drasavia.android.ptm.im.ui.message.MessageFactory;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsMessage {
    public final String avatarUrl;
    public final String nickName;
    public final String timeText;
    public final String demandName;
    public final String content;
    public final String mediaUrl;
    public final String mediaType;
    public final JSONObject renderParams;

    /**
     * Throws JSONException when "demandName" or "content" is absent. Missing "avatar" or
     * "nickName" become empty strings, and renderParams is null when absent or not an object.
     */
    public static AppsMessage parse(JSONObject remoteJson) throws JSONException {
        final String mediaTypeDefaultValue = "IMAGE";
        final String mediaUrlDefaultValue = "file:///android_asset/default_apps_msg_media.png";
        // A missing timestamp falls back to 0, so the formatted time is the epoch and not the
        // current time.
        long ts = remoteJson.optLong("timestamp", 0);
        final String timeText = MessageFactory.formatDate(new DefaultDateFormatter(), new Date(ts));
        Log.i("AppsMessage", "ts = "+ ts);
        Log.i("AppsMessage", "timestamp = "+ timeText);
        return new AppsMessage(
                remoteJson.optString("avatar"),
                remoteJson.optString("nickName"),
                timeText,
                remoteJson.getString("demandName"),
                remoteJson.getString("content"),
                remoteJson.isNull("mediaType") ? mediaTypeDefaultValue : remoteJson.getString("mediaType"),
                remoteJson.isNull("mediaType") || remoteJson.isNull("mediaUrl") ?
                        mediaUrlDefaultValue : remoteJson.getString("mediaUrl"),
                remoteJson.optJSONObject("renderParams"));
    }

    public static AppsMessage empty() {
        // All strings are empty rather than null, but renderParams is null, so callers must check
        // it.
        return new AppsMessage("", "", "", "", "", "", "", null);
    }

    private AppsMessage(String avatarUrl, String nickName, String timeText,
                        String demandName, String content,
                        String mediaType, String mediaUrl, JSONObject renderParams) {
        this.avatarUrl = avatarUrl;
        this.nickName = nickName;
        this.timeText = timeText;
        this.demandName = demandName;
        this.content = content;
        this.mediaType = mediaType;
        this.mediaUrl = mediaUrl;
        this.renderParams = renderParams;
    }
}
