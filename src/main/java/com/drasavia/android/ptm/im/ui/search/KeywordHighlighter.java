/*
 * Highlights the first case-sensitive occurrence of the keyword in the given text with a
 * foreground color. For example, keyword "an" in "Diana" is found at index 2 and colored over [2,
 * 4). It returns null when the keyword is empty or absent, and origin must not be null once a
 * keyword is set.
 */
package com.drasavia.android.ptm.im.ui.search;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

public class KeywordHighlighter implements TextHighlighter {

    private String keyword;
    private ForegroundColorSpan highlightSpan;

    public KeywordHighlighter(int highlightColor) {
        this.highlightSpan = new ForegroundColorSpan(highlightColor);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public CharSequence highlight(String origin) {
        if (TextUtils.isEmpty(keyword)) {
            return null;
        }
        int position = origin.indexOf(keyword);
        if (position == -1) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(origin);
        builder.setSpan(highlightSpan, position, position + keyword.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
