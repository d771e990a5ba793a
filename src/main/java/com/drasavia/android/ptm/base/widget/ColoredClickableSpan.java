/*
 * Abstract ClickableSpan that draws its text in a fixed colour, underlined or not, and without a
 * shadow. Subclasses supply the click handling.
 */
package com.drasavia.android.ptm.base.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public abstract class ColoredClickableSpan extends ClickableSpan implements View.OnClickListener {

    private int color;

    private boolean underlined;

    public ColoredClickableSpan(int color) {
        this(color, false);
    }

    public ColoredClickableSpan(int color, boolean underlined) {
        this.color = color;
        this.underlined = underlined;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass sets the link colour and an underline. These calls come after it so the
        // configured colour and underline flag replace them.
        super.updateDrawState(ds);
        ds.setColor(color);
        ds.setUnderlineText(underlined);
        ds.clearShadowLayer();
    }

}
