package com.drasavia.ptm.contacts.common;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.drasavia.ptm.contacts.R;

/**
 * Colours the first match of a search keyword in a text; a text without a match is returned as it
 * is.
 */
public class KeywordHighlighter {

    private KeywordHighlighter() {
    }

    public static CharSequence highlight(Context context, String text, String keyword) {
        if (text == null || TextUtils.isEmpty(keyword)) {
            return text;
        }
        int position = text.indexOf(keyword);
        if (position == -1) {
            return text;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_FF6214)),
                position, position + keyword.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
