package com.drasavia.android.ptm.im.session.content;

import android.content.Context;

import com.drasavia.android.ptm.im.session.url.DefaultUrlBuilder;

/**
 * The list text of a changed message; the same text a new message gets.
 */
public class ContentParser {

    public String parse(Context context, int msgType, int contentType, String content) {
        return new DefaultUrlBuilder().build(context, msgType, contentType, content);
    }
}
