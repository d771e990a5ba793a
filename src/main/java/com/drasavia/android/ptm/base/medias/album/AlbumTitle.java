/*
 * Text view used as the clickable album title. It sets a dark text colour, a background drawable,
 * 16 sp text, dp-based padding and an arrow drawable on the right, and each of the three
 * constructors runs the same init.
 */
package com.drasavia.android.ptm.base.medias.album;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.drasavia.android.ptm.base.R;
import com.drasavia.android.ptm.base.DensityUtils;

public class AlbumTitle extends AppCompatTextView {

    public AlbumTitle(Context context) {
        super(context);
        init(context);

    }

    public AlbumTitle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlbumTitle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    void init(Context context){
        setTextColor(getResources().getColor(R.color.color_333333));
        setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_album_title_text));
        setTextSize(16);
        setPadding(DensityUtils.dpToPx(12), DensityUtils.dpToPx(4), DensityUtils.dpToPx(12), DensityUtils.dpToPx(4));

        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_icon_arrow, 0);
        setCompoundDrawablePadding(dpToPx(6));
    }

    /**
     * Rounds up after adding 0.5, so 6 dp gives ceil(12.5) = 13 px at density 2 and ceil(18.5) =
     * 19 px at density 3.
     */
    private static int dpToPx(float dp) {
        return (int) Math.ceil(0.5F + dp * Resources.getSystem().getDisplayMetrics().density);
    }

}
