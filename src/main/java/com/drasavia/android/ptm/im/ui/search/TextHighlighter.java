/*
 * Callers treat a null return as no match and fall back to plain text.
 */
package com.drasavia.android.ptm.im.ui.search;

public interface TextHighlighter {
    CharSequence highlight(String text);
}
