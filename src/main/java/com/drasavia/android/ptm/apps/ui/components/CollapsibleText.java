/*
 * Toggles a TextView between a clipped view with a trailing expand label and the full text with a
 * trailing collapse label. showCollapsed and showExpanded each save the current text as fullText.
 * Each then waits for the next layout pass, when line positions are known, and sets a
 * SpannableString built by buildCollapsedText or buildExpandedText. The five-character label is a
 * colored clickable span. Its click restores fullText and calls the other show method, so the two
 * alternate on each tap.
 */
package com.drasavia.android.ptm.apps.ui.components;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class CollapsibleText {

    private TextView textView;

    private int maxLines;

    private String collapsedText;

    private String fullText;

    private String expandedText;

    public CollapsibleText(TextView textView, int maxLines) {
        this.textView = textView;
        this.maxLines = maxLines;
    }

    public void showCollapsed() {
        fullText = textView.getText().toString();
        // LinkMovementMethod is what routes taps to the ClickableSpan subclasses below.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Removed at once so the listener acts on one layout pass only.
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int lineCount = textView.getLineCount();
                // Text that fits in maxLines is left unchanged with no label; maxLines must be at
                // least 1 for getLineEnd below.
                if (lineCount <= maxLines) {
                    return;
                }
                final int ellipsizeEnd = textView.getLayout().getLineEnd(maxLines - 1);
                // The label is two spaces, two characters and an arrow, five in all, and it
                // replaces the last five characters kept. If line maxLines ends at offset 120, the
                // result is the first 115 characters plus the label, 120 long, with the label at
                // 115 to 120.
                collapsedText = fullText.substring(0, ellipsizeEnd - 5) + "  展开▼";
                final Spannable spannable = buildCollapsedText(ellipsizeEnd);
                textView.setText(spannable);
            }
        });
    }

    private SpannableString buildCollapsedText(int start) {
        final SpannableString spannableString = new SpannableString(collapsedText);
        final ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#F36757"));
        final RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1);
        // RelativeSizeSpan(1) leaves the label's size unchanged.
        spannableString.setSpan(sizeSpan, start - 5, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        class ExpandSpan extends ClickableSpan implements View.OnClickListener {
            @Override
            public void onClick(View widget) {
                textView.setText(fullText);
                showExpanded();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the label from being drawn underlined like a link.
                ds.setUnderlineText(false);
            }

        }
        spannableString.setSpan(new ExpandSpan(), start - 5, start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan, start - 5, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public void showExpanded() {
        // The click handler has just set fullText back on the view, so this reads the complete
        // text.
        fullText = textView.getText().toString();
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int lineCount = textView.getLineCount();
                final int ellipsizeEnd = textView.getLayout().getLineEnd(lineCount - 1);
                // Nothing is cut here; the label is appended after the last line's end offset, and
                // the spans in buildExpandedText cover start to start + 5.
                expandedText = fullText.substring(0, ellipsizeEnd) + "  隐藏▲";
                final Spannable spannable = buildExpandedText(ellipsizeEnd);

                textView.setText(spannable);
            }
        });
    }

    private SpannableString buildExpandedText(int start) {
        final SpannableString spannableString = new SpannableString(expandedText);
        final ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#F36757"));
        final RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1);
        spannableString.setSpan(sizeSpan, start, start + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        class CollapseSpan extends ClickableSpan implements View.OnClickListener {

            @Override
            public void onClick(View widget) {
                textView.setText(fullText);
                showCollapsed();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

        }
        spannableString.setSpan(new CollapseSpan(), start, start + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan, start, start + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
