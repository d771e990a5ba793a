/*
 * Glide bitmap transformation that stretches the source image to the requested output size on a
 * pooled ARGB_8888 bitmap and draws an overlay resource over it, either near the bottom-left
 * corner or centered. The cache key passed in, the overlay resource id and the alignment all feed
 * the disk cache key and equals, so Glide treats transformations that differ in any of them as
 * distinct.
 */
package com.drasavia.android.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;
import com.drasavia.android.ptm.base.AppUtils.DensityUtils;

import java.security.MessageDigest;

public class VideoCoverTransformation extends BitmapTransformation {

	public enum Alignment {
		LeftBottom,
		Center
	}

	private Context context;
	private String cacheKey;
	private int overlayResId;

	private Alignment alignment;

	public VideoCoverTransformation(Context context, String cacheKey, int overlayId, Alignment alignment) {
		this.context = context;
		// cacheKey is read by the cache key, equals and hashCode.
		this.cacheKey = cacheKey.concat("_video_cover");
		this.overlayResId = overlayId;
		this.alignment = alignment;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		// A null source rect draws the whole input scaled into dst, so the aspect ratio is not
		// kept.
		RectF dst = new RectF(0, 0, outWidth, outHeight);
		Bitmap newBitmap = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawBitmap(toTransform, null, dst, null);
		// Decoded on every call and recycled right after drawing, since it is needed only while
		// painting.
		Bitmap overlay = BitmapFactory.decodeResource(context.getResources(), overlayResId);
		int overlayX = 0, overlayY = 0;
		switch (alignment) {
			case LeftBottom:
				// LeftBottom insets the overlay 8dp from the left and bottom edges; any other
				// value centers it, e.g. outWidth 200 and a 40px overlay give overlayX 100 - 20 =
				// 80.
				overlayX = DensityUtils.dpToPx(8.0F);
				overlayY = outHeight - overlay.getHeight() - DensityUtils.dpToPx(8.0F);
				break;
			default:
				overlayX = outWidth / 2 - overlay.getWidth() / 2;
				overlayY = outHeight/ 2 - overlay.getHeight() / 2;
				break;
		}
		canvas.drawBitmap(overlay, overlayX, overlayY, null);
		overlay.recycle();
		return newBitmap;
	}

	@Override
	public void updateDiskCacheKey(MessageDigest messageDigest) {
		// The disk cache key covers the cache key, overlay resource and alignment.
		messageDigest.update(("com.drasavia.android.simplify.VideoCoverTransformation").getBytes());
		messageDigest.update((cacheKey + "_" + overlayResId + "_" + alignment).getBytes());
	}

	@Override
	public boolean equals(Object o) {
		// Instances compare equal when cache key, overlay resource and alignment match.
		if (!(o instanceof VideoCoverTransformation)) {
			return false;
		}
		VideoCoverTransformation other = (VideoCoverTransformation) o;
		return cacheKey.equals(other.cacheKey) && overlayResId == other.overlayResId
				&& alignment == other.alignment;
	}

	@Override
	public int hashCode() {
		// Uses only the class name and cacheKey; instances that are equal also share cacheKey, so
		// they get equal hashes.
		return Util.hashCode("com.drasavia.android.simplify.VideoCoverTransformation".hashCode(),
				cacheKey.hashCode());
	}

}
