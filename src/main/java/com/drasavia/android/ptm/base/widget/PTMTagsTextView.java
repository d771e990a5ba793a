/*
 * Text view that shows a tag image after its text by placing it in the right compound drawable
 * slot; both setTagsDrawable overloads clear the other three sides.
 */
package com.drasavia.android.ptm.base.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class PTMTagsTextView extends AutoMatchParentTextView {

    public PTMTagsTextView(Context context) {
        super(context);
    }

    public PTMTagsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PTMTagsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTagsDrawable(Drawable drawable) {
        setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

    }

    /**
     * A resource id of 0 means no drawable for that side, so resId 0 removes the tag as well.
     */
    public void setTagsDrawable(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

}
