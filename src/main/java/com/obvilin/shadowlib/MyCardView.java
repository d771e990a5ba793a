package com.obvilin.shadowlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.cardview.widget.CardView;

import java.lang.reflect.Field;

class MyCardView extends CardView {
	
	public MyCardView(Context context) {
		this(context, null);
	}

	public MyCardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyCardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Writes the values straight into View's private padding fields before CardView applies them;
	 * if any lookup or write fails, the exception is only printed and super still runs.
	 */
	@Override
	public void setContentPadding(int left, int top, int right, int bottom) {
		try {
			Field f1 = View.class.getDeclaredField("mPaddingLeft");
			Field f2 = View.class.getDeclaredField("mPaddingTop");
			Field f3 = View.class.getDeclaredField("mPaddingRight");
			Field f4 = View.class.getDeclaredField("mPaddingBottom");
			f1.setAccessible(true);
			f2.setAccessible(true);
			f3.setAccessible(true);
			f4.setAccessible(true);
			f1.set(this, left);
			f2.set(this, top);
			f3.set(this, right);
			f4.set(this, bottom);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.setContentPadding(left, top, right, bottom);
	}
}
