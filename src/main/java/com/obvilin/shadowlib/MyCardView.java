/*
 * CardView variant whose setContentPadding first writes the four values straight into View's
 * private padding fields by reflection, then runs CardView's own handling. A failed reflective
 * lookup or write is printed and skipped, and the CardView call still runs.
 */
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

	@Override
	public void setContentPadding(int left, int top, int right, int bottom) {
		try {
			Field leftField = View.class.getDeclaredField("mPaddingLeft");
			Field topField = View.class.getDeclaredField("mPaddingTop");
			Field rightField = View.class.getDeclaredField("mPaddingRight");
			Field bottomField = View.class.getDeclaredField("mPaddingBottom");
			leftField.setAccessible(true);
			topField.setAccessible(true);
			rightField.setAccessible(true);
			bottomField.setAccessible(true);
			leftField.set(this, left);
			topField.set(this, top);
			rightField.set(this, right);
			bottomField.set(this, bottom);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs after the reflective writes, so CardView's own content-padding handling is applied
		// last.
		super.setContentPadding(left, top, right, bottom);
	}
}
