/*
 * Horizontal settings row made of a title area, a content container and a right arrow, assembled
 * from an inflated layout. The constructor inflates the frame, reads title, arrow, color, text
 * sizes, ems and an optional title layout from styled attributes, and fills the title area with
 * the chosen layout. Value text is created on demand: addText always appends a new text view and
 * makes it current, while setText reuses the current one when it exists. Each title, text and
 * custom-view entry point also sets the arrow's visibility, so the most recent call decides
 * whether it shows.
 */
package com.drasavia.android.ptm.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drasavia.android.ptm.base.AppResourceIds;
import com.drasavia.android.ptm.base.DensityUtils;

/**
 * 设置item
 *
 */
public class SettingItemWidget extends LinearLayout {

    /**
     * Default for both text sizes, in dp, converted to pixels in the constructor.
     */
    private static final int DEFAULT_TEXT_SIZE = 13;

    private View arrowView;
    private TextView mSettingItemTitle;
    private LinearLayout contentContainer;
    private FrameLayout titleContainer;
    private CharSequence mTitle;
    /**
     * Set from attributes and by setText with an arrow flag; the one-argument setText uses it when
     * it has to create the text view.
     */
    private boolean mShowRightArrow;
    /**
     * The text view made by the latest addText; setText updates this one instead of adding
     * another.
     */
    private TextView mTextView;
    private float mTitleTextSize;
    private float mTextSize;
    private TextView tvNewFlag;
    /**
     * Title color from attributes; 0 means none was given, so setTitle keeps the layout's color,
     * and an explicit fully transparent color, also 0, is skipped the same way.
     */
    private int titleColor;

    public SettingItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflation has to come first because the arrow, content container, title area and flag
        // lookups below come from this layout.
        View.inflate(context, AppResourceIds.Layout2.jlb_setting_item_widget, this);
        arrowView = findViewById(AppResourceIds.Id.arrow);
        contentContainer = (LinearLayout) findViewById(AppResourceIds.Id.container);
        titleContainer = (FrameLayout) findViewById(AppResourceIds.Id.title_container);
        tvNewFlag = (TextView) findViewById(AppResourceIds.Id.tv_new_flag);

        TypedArray a = context.obtainStyledAttributes(attrs, AppResourceIds.Styleable.SettingItemWidget);
        // The hasValue guards leave a missing attribute at the field's default of null, false or
        // 0.
        if (a.hasValue(AppResourceIds.Styleable.SettingItemWidget_title)) {
            mTitle = a.getString(AppResourceIds.Styleable.SettingItemWidget_title);
        }
        if (a.hasValue(AppResourceIds.Styleable.SettingItemWidget_rightArrow)) {
            mShowRightArrow = a.getBoolean(AppResourceIds.Styleable.SettingItemWidget_rightArrow, false);
        }
        if (a.hasValue(AppResourceIds.Styleable.SettingItemWidget_textTitleColor)) {
            titleColor = a.getColor(AppResourceIds.Styleable.SettingItemWidget_textTitleColor, ContextCompat.getColor(context, AppResourceIds.Color2.color_333333));
        }

        // An id of 0 or less selects the stock text layout; a custom layout still needs a TextView
        // with id setting_item_title, since it is looked up and used unconditionally below.
        int titleViewId = a.getResourceId(AppResourceIds.Styleable.SettingItemWidget_titleView, 0);
        // With a null root the inflated view gets default layout params from titleContainer when
        // it is added.
        View titleView = View.inflate(
                context,
                titleViewId <= 0 ? AppResourceIds.Layout2.jlb_setting_item_text_view : titleViewId,
                null
        );
        titleContainer.addView(titleView);

        // Both sizes end up as pixel values and are applied with COMPLEX_UNIT_PX, so they are not
        // scaled a second time.
        int defaultTextSize = DensityUtils.dp2px(DEFAULT_TEXT_SIZE);
        mTitleTextSize = a.getDimensionPixelSize(
                AppResourceIds.Styleable.SettingItemWidget_title_textSize,
                defaultTextSize
        );
        mTextSize = a.getDimensionPixelSize(
                AppResourceIds.Styleable.SettingItemWidget_text_textSize,
                defaultTextSize
        );
        mSettingItemTitle = (TextView) titleContainer.findViewById(AppResourceIds.Id.setting_item_title);
        // An ems value of 0 or less leaves the title width to the layout.
        int textEms = a.getInt(AppResourceIds.Styleable.SettingItemWidget_text_ems, 0);
        if (textEms > 0) {
            mSettingItemTitle.setEms(textEms);
        }
        a.recycle();
        mSettingItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleTextSize);

        // Without a title attribute setTitle is not called, so the arrow keeps the layout's
        // visibility and the title color is not applied.
        if (mTitle != null) {
            setTitle(mTitle, mShowRightArrow);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * The arrow's visibility is replaced by the argument on every call.
     */
    public void setTitle(CharSequence title, boolean showRightArrow) {
        mSettingItemTitle.setText(title);
        if (titleColor != 0) {
            mSettingItemTitle.setTextColor(titleColor);
        }
        showRightArrowIfNeed(showRightArrow);
    }

    /**
     * Each call inflates a fresh text view, styles it gray, right-aligned and at mTextSize, and
     * appends it to the container; earlier text views stay there but are no longer the one setText
     * updates.
     */
    public void addText(CharSequence text, boolean showRightArrow) {
        showRightArrowIfNeed(showRightArrow);
        TextView textView = (TextView) View.inflate(getContext(), AppResourceIds.Layout2.jlb_setting_item_text_view, null);
        textView.setText(text);
        textView.setTextColor(getResources().getColor(AppResourceIds.Color2.color_7F7F7F));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addCustomView(textView, showRightArrow);
        mTextView = textView;
    }

    /**
     * This overload always hides the arrow.
     */
    public void addCustomView(View customView) {
        contentContainer.addView(customView);
        showRightArrowIfNeed(false);
    }

    public void addCustomView(View customView, boolean showRightArrow) {
        contentContainer.addView(customView);
        showRightArrowIfNeed(showRightArrow);
    }

    /**
     * Reusing the current view resets its color to gray but leaves the arrow alone; otherwise a
     * view is created with the stored arrow flag.
     */
    public void setText(CharSequence text) {
        if (mTextView != null) {
            mTextView.setText(text);
            mTextView.setTextColor(getResources().getColor(AppResourceIds.Color2.color_7F7F7F));
        } else {
            addText(text, mShowRightArrow);
        }
    }

    public void setText(int textId, boolean showRight) {
        setText(getContext().getString(textId), showRight);
    }

    /**
     * Storing showRight first means a later one-argument setText that has to create the view uses
     * the same arrow state.
     */
    public void setText(CharSequence text, boolean showRight) {
        mShowRightArrow = showRight;
        if (mTextView != null) {
            mTextView.setText(text);
            showRightArrowIfNeed(showRight);
        } else {
            addText(text, showRight);
        }
    }

    /**
     * 控制新标志的显示
     *
     * @param state 显示状态
     */
    public void toggleNewFlagDisplay(int state) {
        // The state goes straight to setVisibility, so it takes View.VISIBLE, INVISIBLE or GONE.
        tvNewFlag.setVisibility(state);
    }

    public CharSequence getText() {
        // Returns an empty string until a text view has been created.
        return mTextView != null ? mTextView.getText() : "";
    }

    public void showRightArrowIfNeed(boolean showRight) {
        // GONE rather than INVISIBLE, so a hidden arrow frees its space in the row.
        arrowView.setVisibility(showRight ? VISIBLE : GONE);
    }
}
