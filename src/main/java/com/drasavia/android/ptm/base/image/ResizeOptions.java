package com.drasavia.android.ptm.base.image;

/**
 * How a {@link ResizeTransformation} treats a bitmap.
 */
public class ResizeOptions {

    public enum ResizeMode {
        /**
         * Every bitmap is scaled and cropped to the size, smaller ones included.
         */
        Always
    }
}
