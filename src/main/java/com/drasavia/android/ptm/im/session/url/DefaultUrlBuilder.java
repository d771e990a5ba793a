/*
 * Turns a message's content type and stored content into a short digest string from string
 * resources. When the content type has no resource, it falls back to a field read out of JSON
 * content.
 */
package com.drasavia.android.ptm.im.session.url;

import android.content.Context;

import com.drasavia.android.ptm.im.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text and @ messages show their text, media a label by type, files their name; for a JSON
 * content of other types its "title", else the content itself.
 */
public class DefaultUrlBuilder implements UrlBuilder {

    @Override
    public String build(Context context, int msgType, int contentType, String content) {
        // Only contentType picks the branch, and a type with no case here, such as 1, falls to the
        // default.
        switch (contentType) {
            case 2:
                return context.getString(R.string.im_digest_image);
            case 3:
                return context.getString(R.string.im_digest_voice);
            case 4:
                return context.getString(R.string.im_digest_video);
            case 8:
                return context.getString(R.string.im_digest_card);
            case 10:
                return context.getString(R.string.im_digest_group_invite);
            case 12:
                // Content that is not JSON, or that has no fileName, puts an empty name into the
                // format.
                return context.getString(R.string.im_digest_file, field(content, "fileName"));
            case 1001:
                return context.getString(R.string.im_digest_revoked);
            default:
                // Example: {"title":"Hi"} gives Hi, while plain text hello fails to parse, so the
                // empty title makes it return hello itself.
                String title = field(content, "title");
                return title.isEmpty() ? content : title;
        }
    }

    /**
     * Returns empty text when parsing fails or the content is null, and optString gives empty text
     * for a missing key.
     */
    private static String field(String content, String name) {
        try {
            return new JSONObject(content).optString(name);
        } catch (JSONException | NullPointerException e) {
            return "";
        }
    }
}
