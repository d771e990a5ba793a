package com.drasavia.android.ptm.base.transform;

/**
 * {@link com.drasavia.android.ptm.base.image.AvatarCircleTransform} under the package the contact
 * avatars import it from.
 */
public class AvatarCircleTransform extends com.drasavia.android.ptm.base.image.AvatarCircleTransform {

    public AvatarCircleTransform(int size) {
        super(size);
    }

    public AvatarCircleTransform(int width, int height) {
        super(width, height);
    }
}
