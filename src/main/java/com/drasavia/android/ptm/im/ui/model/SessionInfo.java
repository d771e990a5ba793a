/*
 * Immutable session summary built from a server JSON object.
 */
package com.drasavia.android.ptm.im.ui.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionInfo {

    public final String sessionKey;
    public final String sessionName;
    public final String avatar;
    public final String inviteUserToken;

    public SessionInfo(String sessionKey, String sessionName, String avatar, String inviteUserToken) {
        this.sessionKey = sessionKey;
        this.sessionName = sessionName;
        this.avatar = avatar;
        this.inviteUserToken = inviteUserToken;
    }

    /**
     * getString throws JSONException when any of the four keys is missing, so a partial object
     * yields no SessionInfo.
     */
    public static SessionInfo fromJson(JSONObject jo) throws JSONException {
        return new SessionInfo(
                jo.getString("sessionKey"),
                jo.getString("sessionName"),
                jo.getString("avatar"),
                jo.getString("inviteUserToken")
        );
    }
}
