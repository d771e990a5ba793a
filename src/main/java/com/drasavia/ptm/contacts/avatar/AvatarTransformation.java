/*
 * Glide bitmap transformation for contact avatars: it applies AvatarCircleTransform at the given
 * size, then RoundedCorners with the given radius, both converted from dp to pixels. The factories
 * fix sizes of 40 dp and 70 dp, each with a 4 dp radius.
 */
package com.drasavia.ptm.contacts.avatar;

import android.graphics.Bitmap;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.drasavia.android.ptm.base.AppUtils.DensityUtils;
import com.drasavia.android.ptm.base.transform.AvatarCircleTransform;

public class AvatarTransformation extends MultiTransformation<Bitmap>
{
    public static AvatarTransformation avatarSmall()
    {
        return new AvatarTransformation(40, 4);
    }

    public static AvatarTransformation avatarLarge()
    {
        return new AvatarTransformation(70, 4);
    }

    public AvatarTransformation(int sizeDp, int cornerRadiusDp)
    {
        // MultiTransformation applies these in the listed order, so the corners are rounded on the
        // output of the circle transform.
        super(new AvatarCircleTransform(DensityUtils.dpToPx(sizeDp)),
                new RoundedCorners(DensityUtils.dpToPx(cornerRadiusDp)));
    }
}
