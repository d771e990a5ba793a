package com.drasavia.android.ptm.base.image;

/**
 * {@link ResizeTransformation} under the name the video views use.
 */
public class SizeTransformation extends ResizeTransformation {

    public SizeTransformation(int width, int height) {
        super(width, height);
    }
}
