/*
 * A Glide BitmapTransformation that center-crops every bitmap to the width and height fixed at
 * construction, whatever target size Glide asks for. equals, hashCode and updateDiskCacheKey let
 * Glide share memory and disk cache entries between instances of the same class, size and mode.
 */
package com.drasavia.android.ptm.base.image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Scales a bitmap to fill a fixed size and crops the overflow around the centre.
 */
public class ResizeTransformation extends BitmapTransformation {

    private final int width;
    private final int height;
    private final ResizeOptions.ResizeMode mode;

    public ResizeTransformation(int size) {
        this(size, size);
    }

    /**
     * Defaults the mode to Always, the only ResizeMode there is.
     */
    public ResizeTransformation(int width, int height) {
        this(width, height, ResizeOptions.ResizeMode.Always);
    }

    public ResizeTransformation(int width, int height, ResizeOptions.ResizeMode mode) {
        this.width = width;
        this.height = height;
        this.mode = mode;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight play no part; for example, a 400x300 bitmap with size 100 is
        // scaled by max(100/400, 100/300) to 133x100, then cropped to 100x100 around the centre.
        return TransformationUtils.centerCrop(pool, toTransform, width, height);
    }

    @Override
    public boolean equals(Object o) {
        // Exact class comparison, so an AvatarCircleTransform never equals a plain
        // ResizeTransformation of the same size.
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        ResizeTransformation other = (ResizeTransformation) o;
        return other.width == width && other.height == height && other.mode == mode;
    }

    @Override
    public int hashCode() {
        // Mode is left out, which stays consistent with equals because equal objects share width
        // and height.
        return (getClass().getName().hashCode() * 31 + width) * 31 + height;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(getClass().getName().getBytes(Charset.forName("UTF-8")));
        // Twelve bytes hold width, height and the mode's ordinal as three ints, after the class
        // name, so disk keys differ by class, size and mode.
        messageDigest.update(ByteBuffer.allocate(12).putInt(width).putInt(height).putInt(mode.ordinal()).array());
    }
}
