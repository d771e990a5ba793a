/*
 * Settings row built from an inflated layout with a left label, a content text, a right text, a
 * right image and a new-item flag. The constructor reads the left label and whether the right
 * image shows from styled attributes, then inflates the layout into this view. It then looks up
 * the child views once and keeps them, and the setters and getters work on those.
 */
package com.drasavia.android.ptm.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasavia.android.ptm.base.AppResourceIds;

public class PTMSettingItemView extends RelativeLayout {

    private TextView mTvLeft;
    private TextView mTvContent;
    private TextView mTvRight;
    private ImageView mIvRight;
    private String mLeft;

    public PTMSettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResourceIds.Styleable.PTMSettingItemView);
        mLeft = typedArray.getString(AppResourceIds.Styleable.PTMSettingItemView_textLeft);
        // Defaults to true, so the right image stays visible unless the attribute is set to false.
        mRightImgVisibility = typedArray.getBoolean(AppResourceIds.Styleable.PTMSettingItemView_rightVisibility, true);

        typedArray.recycle();

        // Inflation has to come before the findViewById calls below, because the child views exist
        // only once the layout is added to this view.
        LayoutInflater.from(context).inflate(AppResourceIds.Layout2.ptm_setting_item_view, this);

        mTvLeft = (TextView) findViewById(AppResourceIds.Id.tv_left);
        mTvContent = (TextView) findViewById(AppResourceIds.Id.tv_content);
        mTvRight = (TextView) findViewById(AppResourceIds.Id.tv_right);
        mIvRight = (ImageView) findViewById(AppResourceIds.Id.iv_right);

        if (mLeft != null) {
            mTvLeft.setText(mLeft);
        }

        // INVISIBLE, unlike GONE, keeps the space the image takes in the layout.
        if (!mRightImgVisibility) {
            mIvRight.setVisibility(INVISIBLE);
        }
    }

    public void setRightText(String msg) {
        mTvRight.setText(msg);
    }

    public String getRightText() {
        // Converts the displayed CharSequence to a String, which is empty when no text was set.
        return mTvRight.getText().toString();
    }

    /**
     * Colors only the left label; the content and right texts keep their layout colors.
     */
    public void setTextColor(int color) {
        mTvLeft.setTextColor(color);
    }

    public void setLeftText(String msg) {
        mTvLeft.setText(msg);
    }

    public void setTextContent(String msg) {
        mTvContent.setText(msg);
    }

    /**
     * Read only in the constructor; hideRightImg changes the image without updating this flag.
     */
    private boolean mRightImgVisibility;

    public void hideRightImg() {
        mIvRight.setVisibility(INVISIBLE);
    }

    /**
     * The flag view is looked up on every call, and hiding uses INVISIBLE so its space stays
     * reserved.
     */
    public void setDisplayNewFlag(boolean display) {
        ((TextView) findViewById(AppResourceIds.Id.tv_new_flag)).setVisibility(display ? VISIBLE : INVISIBLE);
    }

    public String getTextContent() {
        return mTvContent.getText().toString();
    }
}
