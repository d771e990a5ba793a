/*
 * Builds a settings row by inflating a fixed layout into itself and filling its left and right
 * labels and icons from the combinationView attributes. Setters toggle a badge and a "new" flag.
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

public class CommonItemView extends RelativeLayout {

	private TextView  mTvLeft;
	private ImageView mIvLeft;

	private TextView  mTvRight;
	private ImageView mIvright;

	private ImageView mIvBadge;
	/**
	 * Only setBadgeCount changes this; the badge shows when it is above zero.
	 */
	private int  badgeCount;
	private String mLeft;
	private String mRight;

	private int mImage;
	private int  mRightImage;

	public CommonItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResourceIds.Styleable.combinationView);
		mLeft = typedArray.getString(AppResourceIds.Styleable.combinationView_left);
		mRight = typedArray.getString(AppResourceIds.Styleable.combinationView_right);
		// -1 is the default for a missing image attribute and goes as-is to setImageResource
		// below.
		mImage = typedArray.getResourceId(AppResourceIds.Styleable.combinationView_image, -1);
		mRightImage = typedArray.getResourceId(AppResourceIds.Styleable.combinationView_rightImage, -1);
		typedArray.recycle();

		// Inflating with this view as root attaches the row's views directly, so the findViewById
		// calls below find them here.
		LayoutInflater.from(context).inflate(AppResourceIds.Layout2.setting_item_view,this);
		mTvLeft = findViewById(AppResourceIds.Id.tv_left);
		mTvRight = findViewById(AppResourceIds.Id.tv_right);

		mIvLeft = findViewById(AppResourceIds.Id.iv_left);
		mIvright = findViewById(AppResourceIds.Id.iv_right);
		mIvBadge = findViewById(AppResourceIds.Id.iv_badge);

		// A null attribute leaves the inflated layout's own text in place.
		if (mLeft != null){
			mTvLeft.setText(mLeft);
		}

		if (mRight != null){
			mTvRight.setText(mRight);
		}

		mIvLeft.setImageResource(mImage);
		mIvright.setImageResource(mRightImage);
		// badgeCount is still zero here, so the badge always starts invisible.
		mIvBadge.setVisibility(badgeCount>0?VISIBLE:INVISIBLE);
	}

	public void setRightText(String rightText){
		mTvRight.setText(rightText);
	}

	public String getRightText(){
		return mTvRight.getText().toString();
	}

	public void setBadgeCount(int count) {
		this.badgeCount = count;
		// A zero or negative count hides the badge with INVISIBLE, which keeps its space in the
		// layout.
		mIvBadge.setVisibility(badgeCount>0?VISIBLE:INVISIBLE);
	}

	public void setTextColor(int color) {
		mTvLeft.setTextColor(color);
	}

	public void setDisplayNewFlag(boolean display) {
		// The flag view is looked up on each call rather than held in a field.
		findViewById(AppResourceIds.Id.tv_new_flag).setVisibility(display?VISIBLE:INVISIBLE);
	}
}
