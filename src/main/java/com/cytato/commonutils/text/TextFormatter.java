package com.cytato.commonutils.text;

import android.text.Html;

/**
 * Turns rich text sent by the teacher (HTML) into the plain text a label shows.
 */
public class TextFormatter {

    public static String format(String text) {
        if (text == null) {
            return "";
        }
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }
}
