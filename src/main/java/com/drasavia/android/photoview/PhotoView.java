/*
 * Hands zoom settings and tap listening to a PhotoViewAttacher built in the constructor, and calls
 * its update after each new drawable or resource so that it works on the current image.
 */
package com.drasavia.android.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose photo can be zoomed and moved, see {@link PhotoViewAttacher}.
 */
public class PhotoView extends ImageView {

    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Built after super(), so any image set during the super constructor arrives before the
        // attacher exists.
        attacher = new PhotoViewAttacher(this);
    }

    public void setMaximumScale(float maxScale) {
        attacher.setMaximumScale(maxScale);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Also reached from the super constructor, before the attacher exists.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The resource path needs the same update as setImageDrawable, with the same null check.
        if (attacher != null) {
            attacher.update();
        }
    }
}
