package com.drasavia.ptm.contacts.avatar;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The model of a group avatar: "ptm-group://<group id>?url=<the group's avatar>". GroupAvatarFetcher
 * loads an http avatar as it is and draws any other from the members' avatars.
 */
public final class GroupAvatarUrls {

    public static final String SCHEME = "ptm-group";

    private GroupAvatarUrls() {
    }

    /**
     * A group without an avatar of its own gets its id in the url part, so its avatar is drawn
     * from the members'.
     */
    public static String build(String groupId, String avatarUrl) {
        return new Uri.Builder().scheme(SCHEME).authority(groupId)
                .appendQueryParameter("url", TextUtils.isEmpty(avatarUrl) ? groupId : avatarUrl).build().toString();
    }

    public static boolean isGroupAvatarUrl(String url) {
        return url != null && url.startsWith(SCHEME + "://");
    }

    public static String parseGroupId(String url) {
        return isGroupAvatarUrl(url) ? Uri.parse(url).getAuthority() : null;
    }

    public static String parseDirectUrl(String url) {
        return isGroupAvatarUrl(url) ? Uri.parse(url).getQueryParameter("url") : null;
    }
}
