/*
 * Radio button that can show a top compound drawable scaled to a size set in layout attributes.
 * Each constructor calls init, which reads the drawable and its width and height from the styled
 * attributes and then applies it through the overridden setCompoundDrawablesWithIntrinsicBounds.
 * That override sizes any top drawable passed to it from the stored width and height, falling back
 * to the drawable's own size when they are zero or negative.
 */
package com.drasavia.android.ptm.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.drasavia.android.ptm.base.AppResourceIds;

public class PTMRadioButton extends AppCompatRadioButton {
    public PTMRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public PTMRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PTMRadioButton(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Target width in pixels for the top drawable; 0 means the drawable's own intrinsic width is
     * used.
     */
    private int mTopWidth;
    private int mTopHeight;
    private Drawable drawableTop;

    private void init(Context context, AttributeSet attrs) {
        // With null attributes, as from the one-argument constructor, nothing is read and no
        // drawable is set, so both sizes stay 0.
        if (null != attrs) {
            float density = context.getResources().getDisplayMetrics().density;
            TypedArray typedArray = context.obtainStyledAttributes(
                    attrs,
                    AppResourceIds.Styleable.PTMRadioButton
            );
            int indexCount = typedArray.getIndexCount();
            // getIndex visits only attributes present in the layout, so a missing width or height
            // leaves its field at 0.
            for (int i = 0; i < indexCount; i++) {
                int attr = typedArray.getIndex(i);
                if (attr == AppResourceIds.Styleable.PTMRadioButton_drawableTop) {
                    drawableTop = typedArray.getDrawable(attr);
                } else if (attr == AppResourceIds.Styleable.PTMRadioButton_drawableTopWidth) {
                    // The dimension is already in pixels and is rounded half up. For example,
                    // 20dp at density 2.0 gives 40.0 + 0.5 = 40.5, which is cast to 40.
                    mTopWidth = (int) (typedArray.getDimension(
                            attr, 20f
                    ) + 0.5f);
                } else if (attr == AppResourceIds.Styleable.PTMRadioButton_drawableTopHeight) {
                    mTopHeight = (int) (typedArray.getDimension(
                            attr, 20f
                    ) + 0.5f);
                }
            }
            typedArray.recycle();
            // Null is passed for the other three sides, so this call leaves only the top drawable,
            // or none when no drawableTop was given.
            setCompoundDrawablesWithIntrinsicBounds(
                    null, drawableTop, null, null
            );
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(
            Drawable left, Drawable top, Drawable right,
            Drawable bottom
    ) {
        // For example, with mTopWidth 48 and mTopHeight 0, the drawable is bounded 48 wide and as
        // tall as its minimum height. The other sides keep whatever bounds they already have when
        // handed to setCompoundDrawables.
        if (top != null) {
            int width = mTopWidth <= 0 ? top.getIntrinsicWidth() : mTopWidth;
            int height = mTopHeight <= 0 ? top.getMinimumHeight() : mTopHeight;
            top.setBounds(0, 0, width, height);
        }
        setCompoundDrawables(left, top, right, bottom);
    }
}
