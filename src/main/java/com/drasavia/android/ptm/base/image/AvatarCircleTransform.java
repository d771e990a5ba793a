package com.drasavia.android.ptm.base.image;

/**
 * {@link ResizeTransformation} under the name the avatar and message views use.
 */
public class AvatarCircleTransform extends ResizeTransformation {

    public AvatarCircleTransform(int size) {
        super(size);
    }

    public AvatarCircleTransform(int width, int height) {
        super(width, height);
    }

    public AvatarCircleTransform(int width, int height, ResizeOptions.ResizeMode mode) {
        super(width, height, mode);
    }
}
