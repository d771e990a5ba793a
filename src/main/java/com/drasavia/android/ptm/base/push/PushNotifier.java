/*
 * Contract for turning a push into a notification, either a URL push or a chat push, and for
 * registering a listener told of each post.
 */
package com.drasavia.android.ptm.base.push;

import android.content.Context;

public interface PushNotifier {

    void notifyUrl(Context posterContext, String title, String message, String forwardUrl, String fallbackUrl,String soundFileName);

    void notify(Context posterContext, String title, String message, String pushSessionKey, String targetUserToken,
                long sessionTags, int chatType);

    void setListener(NotificationListener listener);

}
