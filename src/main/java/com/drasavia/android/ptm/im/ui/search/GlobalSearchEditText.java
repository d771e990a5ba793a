/*
 * Builds a horizontal search bar in code: a search icon, a hidden single-line orange label for a
 * fixed hint that truncates at its end, and an inflated ClearEditText. The label and field take
 * weights 1 and 2 against a weight sum of 2. setStableHint and setFileStableHint show the label
 * and pad the field by the hint's measured width. Focus requests, text, hints, listeners and
 * selection all go to the inner field.
 */
package com.drasavia.android.ptm.im.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.base.widget.AutoMatchParentTextView;
import com.drasavia.android.ptm.base.widget.ClearEditText;
import com.drasavia.android.ptm.im.ImResources;

public class GlobalSearchEditText extends LinearLayout {

    private ClearEditText editText;
    private TextView textView;
    private ImageView imageView;

    public GlobalSearchEditText(Context context) {
        super(context);
        init(context);
    }

    public GlobalSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setStableHint(final String hint) {
        textView.setText(hint);
        textView.setVisibility(VISIBLE);

        // A blank hint still shows the label, but the field loses all padding.
        if (ClickUtils.isBlank(hint)) {
            editText.setPadding(0, 0, 0, 0);
        } else {
            // Posted because the label has no text Layout until it has been measured; if the
            // Layout is still null when this runs, nothing changes.
            textView.post(new Runnable() {
                @Override
                public void run() {
                    Layout layout = textView.getLayout();
                    if (layout == null) {
                        return;
                    }

                    // A truncated last line means the hint did not fit, so the field drops to
                    // weight 1 with zero width, sharing the row equally with the label. Otherwise
                    // the field gets 8dp left padding and right padding equal to the hint's full
                    // width in the label's paint: a hint measuring 120px gives padding (8dp, 0,
                    // 120, 0).
                    if (layout.getEllipsisCount(layout.getLineCount() - 1) > 0) {
                        EditText et = editText;
                        LinearLayout.LayoutParams lp;
                        lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                        et.setLayoutParams(lp);
                    } else {
                        TextPaint paint = textView.getPaint();
                        int width = (int) Layout.getDesiredWidth(hint, 0, hint.length(), paint);
                        editText.setPadding(DensityUtils.dp(8), 0, width, 0);
                    }
                }
            });
        }
    }

    /**
     * Same as setStableHint, but runs at once and never checks for truncation: the padding always
     * comes from the hint's measured width.
     */
    public void setFileStableHint( String hint) {
        textView.setText(hint);
        textView.setVisibility(VISIBLE);

        if (ClickUtils.isBlank(hint)) {
            editText.setPadding(0, 0, 0, 0);
        } else {
            TextPaint paint = textView.getPaint();
            int width = (int) Layout.getDesiredWidth(hint, 0, hint.length(), paint);
            editText.setPadding(DensityUtils.dp(8), 0, width, 0);
        }
    }

    public String getStableHint() {
        return textView.getText().toString();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        setBackgroundResource(ImResources.DrawableIds.bg_search_fill_f2f2f2);
        // The label stays GONE until a stable hint is set, so at first the field alone fills the
        // weight sum of 2.
        setWeightSum(2.0f);

        int margin = DensityUtils.dp(12);
        setPadding(margin, 0, margin, 0);

        imageView = new ImageView(context);
        imageView.setImageResource(ImResources.DrawableIds.icon_jlb_search);
        addView(imageView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        textView = new AutoMatchParentTextView(context);
        textView.setTextSize(13.0f);
        textView.setTextColor(Color.parseColor("#FF6214"));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setVisibility(GONE);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        addView(textView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        // These are the params just passed to addView, so the margin set here applies at the next
        // layout.
        LayoutParams lp = (LayoutParams) textView.getLayoutParams();
        lp.leftMargin = DensityUtils.dp(8);

        // The root of the inflated layout must be a ClearEditText, or this cast fails.
        editText = (ClearEditText) View.inflate(context, ImResources.layout.simple_search_bar, null);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setSingleLine();
        addView(editText, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 2));
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Focus requests on the bar go to the inner field, and its result is returned.
        return editText.requestFocus(direction, previouslyFocusedRect);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public CharSequence getText() {
        return editText.getText();
    }

    public void setSelection(int selection) {
        editText.setSelection(selection);
    }
}
