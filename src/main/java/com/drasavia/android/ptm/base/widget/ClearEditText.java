/*
 * Shows a clear icon at the right edge of an edit text while it has focus and holds text, and
 * empties the field when that icon is tapped. The icon comes from the clearDrawable attribute or
 * falls back to a built-in delete icon. Focus and text callbacks toggle the icon, and onTouchEvent
 * detects the tap.
 */
package com.drasavia.android.ptm.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

import com.drasavia.android.ptm.base.AppResourceIds;

public class ClearEditText extends AppCompatEditText {

	/**
	 * Indices into the four-element array that getCompoundDrawables returns.
	 */
	private static final int DRAWABLE_LEFT = 0;
	private static final int DRAWABLE_TOP = 1;
	private static final int DRAWABLE_RIGHT = 2;
	private static final int DRAWABLE_BOTTOM = 3;

	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		super(context);
		// This constructor reads no attributes, so it always uses the fallback icon.
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTypedArray(context, attrs);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initTypedArray(context, attrs);
		init();
	}

	private void initTypedArray(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResourceIds.Styleable.ClearEditText);
		mClearDrawable = typedArray.getDrawable(AppResourceIds.Styleable.ClearEditText_clearDrawable);
		typedArray.recycle();
	}

	private void init() {
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(AppResourceIds.IconResources.icon_delete_archive);
		}
	}


	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int count) {
		super.onTextChanged(text, start, before, count);
		setClearIconVisible(hasFocus() && text.length() > 0);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Showing and hiding both go through setClearIconVisible, which keeps the other three
		// drawables.
		setClearIconVisible(focused && this.length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			boolean isInnerWidth;

			if (getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
				// Hit test on x only: a tap counts anywhere between the right padding edge and
				// that edge minus the icon width, at any height. With width 400, right padding 16
				// and a 48 px icon, x must fall from 336 to 384.
				isInnerWidth = (event.getX() <= (getWidth() - getPaddingRight())) &&
						(event.getX() >= (getWidth() - getPaddingRight() - getCompoundDrawables()[DRAWABLE_RIGHT]
								.getBounds().width()));

				if (isInnerWidth) {
					setText("");
					// Turning focusable off drops focus, and turning it back on lets requestFocus
					// take focus again, so onFocusChanged runs for the now empty text.
					setFocusable(false);
					setFocusableInTouchMode(false);
					setFocusable(true);
					setFocusableInTouchMode(true);
					requestFocus();
					// Returning true keeps the superclass from handling this ACTION_UP.
					return true;
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		return super.onCreateInputConnection(outAttrs);
	}

	private void setClearIconVisible(boolean visible) {
		// The icon is set with its intrinsic bounds, whose width the hit test in onTouchEvent
		// reads back.
		Drawable right = visible ? mClearDrawable : null;
		setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[DRAWABLE_LEFT], getCompoundDrawables()[DRAWABLE_TOP],
				right, getCompoundDrawables()[DRAWABLE_BOTTOM]);
	}
}
