/*
 * Applies the DIN-Medium font from the app's assets to a text view, whatever typeface is passed to
 * setTypeface.
 */
package com.drasavia.android.ptm.base.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomFontTextView extends AppCompatTextView {

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTypeface(Typeface tf) {
        // The argument is ignored, and the font is loaded from assets on every call.
        Typeface localTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DIN-Medium.otf");
        super.setTypeface(localTypeface);
    }

}
