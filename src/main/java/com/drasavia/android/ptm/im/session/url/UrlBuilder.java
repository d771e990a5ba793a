package com.drasavia.android.ptm.im.session.url;

import android.content.Context;

/**
 * Builds the text a message shows in lists from its types and stored content.
 */
public interface UrlBuilder {

    String build(Context context, int msgType, int contentType, String content);
}
