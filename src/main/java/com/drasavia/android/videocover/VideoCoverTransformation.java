/*
 * A Glide bitmap transformation that scales the loaded frame to fill the output size and then
 * draws an overlay image from a drawable resource on it. The overlay is either centred or placed 8
 * dp from the left and bottom edges. The disk cache key, equals and hashCode are built from the
 * caller's key, the resource id and the position, so Glide can reuse cached results when these
 * match.
 */
package com.drasavia.android.videocover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;
import com.drasavia.android.ptm.base.DensityUtils;

import java.security.MessageDigest;

public class VideoCoverTransformation extends BitmapTransformation {

    private Context context;
    private String cacheKey;
    private int coverResId;

    public enum CoverPosition {
        LeftBottom,
        Center
    }

    private CoverPosition position;

    public VideoCoverTransformation(Context context, String cacheKey, int coverResId, CoverPosition position) {
        super();
        this.context = context;
        // The suffix separates these cache entries from untransformed entries that use the same
        // key. A null key makes this throw.
        this.cacheKey = cacheKey.concat("_video_cover");
        this.coverResId = coverResId;
        this.position = position;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // This rectangle is the destination, not the source. The whole input is stretched to
        // outWidth by outHeight, even if the aspect ratio changes.
        RectF srcRect = new RectF(0, 0, outWidth, outHeight);
        Bitmap bitmap = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(toTransform, null, srcRect, null);
        Bitmap cover = BitmapFactory.decodeResource(context.getResources(), coverResId);
        int left = 0, top = 0;
        switch (position) {
            case Center: {
                // For example, a 300 px output and a 64 px overlay give left = 150 - 32 = 118.
                left = outWidth / 2 - cover.getWidth() / 2;
                top = outHeight / 2 - cover.getHeight() / 2;
                break;
            }
            case LeftBottom: {
                left = DensityUtils.dp2px(8.0F);
                // The overlay's bottom edge sits 8 dp above the output's bottom edge.
                top = outHeight - cover.getHeight() - DensityUtils.dp2px(8.0F);
                break;
            }
        }

        canvas.drawBitmap(cover, left, top, null);
        // The decoded overlay is only drawn here, so it is freed at once. Each transform decodes
        // it again.
        cover.recycle();
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update("com.drasavia.android.simplify.VideoCoverTransformation".getBytes());
        // Position is written by its enum name, so LeftBottom and Center produce different keys.
        messageDigest.update((cacheKey + "_" + coverResId + "_" + position).getBytes());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof VideoCoverTransformation) {
            VideoCoverTransformation other = (VideoCoverTransformation) obj;
            return cacheKey.equals(other.cacheKey) && coverResId == other.coverResId && position == other.position;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash uses only the key, which stays consistent with equals, because equal objects
        // always share a key.
        return Util.hashCode("com.drasavia.android.simplify.VideoCoverTransformation".hashCode(), cacheKey.hashCode());
    }
}
