/*
 * A RatingBar whose listener hears only ratings the user sets; setStar changes the rating without
 * reaching that listener, because the wrapper drops calls whose fromUser is false.
 */
package com.drasavia.android.ptm.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * A star rating bar that reports only the changes the user makes.
 */
public class PTMRatingBar extends RatingBar {

    public interface OnRatingChangeListener {
        void onRatingChanged(float mark);
    }

    public PTMRatingBar(Context context) {
        super(context);
    }

    public PTMRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStar(float mark) {
        setRating(mark);
    }

    public void setOnRatingChangeListener(final OnRatingChangeListener listener) {
        // A null listener clears the platform listener instead of wrapping null, so no callback
        // fires at all.
        setOnRatingBarChangeListener(listener == null ? null : new OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) {
                    listener.onRatingChanged(rating);
                }
            }
        });
    }
}
