/*
 * Shows an image message, sizing the image view to the picture's aspect ratio within a minimum and
 * maximum edge length before loading it with Glide. bind reads the MediaContent, fitSize writes
 * the fitted width and height into the view's LayoutParams, and loadImage then builds the request
 * from those fitted values. Remote URLs go through ImageSizeCalculator to get a sized URL, and
 * local paths load as file URIs. Subclasses can override the placeholders, the transforms and the
 * request builder.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.drasavia.android.ptm.base.image.ImageSizeCalculator;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.im.R;
import com.drasavia.android.ptm.im.ui.model.MediaContent;

import java.io.File;

public class ImageMsgViewHolder extends MessageViewHolder {
  final ImageView imageView;
  final ImageSizeCalculator imageSizer;
  /**
   * maxSize and minSize bound each edge of the image view, in the same units as LayoutParams,
   * which are pixels.
   */
  final int maxSize;
  final int minSize;

  public ImageMsgViewHolder(Context context, Side side, MessageEventListener eventListener, int maxSize, int minSize, ImageSizeCalculator imageSizer) {
    super(context, side, eventListener);
    this.imageView = contentView.findViewById(R.id.image_view);
    this.imageSizer = imageSizer;
    this.maxSize = maxSize;
    this.minSize = minSize;
  }


  @Override
  public int getContentLayoutRes(Side side) {
    return R.layout.image_msg_content;
  }

  @Override
  public void bind(ChatMessage2 message) {
    super.bind(message);

    MediaContent imageInfo = message.getMediaContent();
    // When there is no media content, the view keeps the size and image from its previous bind.
    if (imageInfo != null) {
      int width = imageInfo.width;
      int height = imageInfo.height;

      ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
      fitSize(width, height, layoutParams);

      loadImage(imageInfo.url, layoutParams.width, layoutParams.height);
    }
  }

  /**
   * Changes the view's own LayoutParams object in place. The shorter side is capped at maxSize,
   * the longer side follows the ratio, and both are then clamped to the minSize to maxSize range.
   * Example with max 200 and min 60: a 400x100 image gives ratio 1.0, width min(200, 400) = 200,
   * and height round(200 * 0.25) = 50 raised to 60, so 200x60.
   */
  private void fitSize(int originWidth, int originHeight, ViewGroup.LayoutParams layoutParams) {
    if (originWidth <= 0 || originHeight <= 0) {
      // A missing or non-positive dimension gives a square of minSize on each side.
      layoutParams.height = layoutParams.width = minSize;
      return;
    }

    if (originWidth > originHeight) {
      // 横图
      float ratio = (float) Math.min(maxSize, originHeight) / (float) originHeight;
      layoutParams.width = Math.min(maxSize, Math.max(minSize, Math.round(ratio * originWidth)));
      layoutParams.height = Math.min(maxSize, Math.max(minSize, Math.round((float) layoutParams.width * ((float) originHeight / (float) originWidth))));
    } else {
      // 竖图
      float ratio = (float) Math.min(maxSize, originWidth) / (float) originWidth;
      layoutParams.height = Math.min(maxSize, Math.max(minSize, Math.round(ratio * originHeight)));
      layoutParams.width = Math.min(maxSize, Math.max(minSize, Math.round((float) layoutParams.height * ((float) originWidth / (float) originHeight))));
    }
  }

  protected int getPlaceHolder() {
    return R.drawable.chat_image_place_holder;
  }

  protected int getErrorPlaceHolder() {
    return R.drawable.chat_image_place_holder;
  }

  /**
   * Only paths ending in ".gif" get 4dp rounded corners. Any other path returns null, so loadImage
   * applies no transform.
   */
  protected BitmapTransformation[] buildTransforms(String path, int originWidth, int originHeight) {
    if (path.endsWith(".gif")) {
      return new BitmapTransformation[]{
          new RoundedCorners(DensityUtils.dp2px(4.0F))
      };
    }
    return null;
  }

  protected RequestBuilder<Drawable> buildRequest(String path, int originWidth, int originHeight) {
    // Any path starting with "http" is treated as remote. Everything else is taken as a local file
    // path.
    if (path.startsWith("http")) {
      return Glide.with(context).load(buildUri(path, originWidth, originHeight));
    } else {
      return Glide.with(context).load(Uri.fromFile(new File(path)));
    }
  }

  /**
   * GIF URLs are used unchanged. Others are rewritten by the size calculator, choosing landscape
   * or portrait by comparing the two sizes passed in.
   */
  private Uri buildUri(String path, int originWidth, int originHeight) {
    if (path.endsWith(".gif")) {
      return Uri.parse(path);
    } else if (originWidth > originHeight) {
      return Uri.parse(imageSizer.buildLandscapeUrl(path, maxSize));
    } else {
      return Uri.parse(imageSizer.buildPortraitUrl(path, maxSize));
    }
  }


  private void loadImage(String file, int width, int height) {
    // The width and height passed here are the fitted view size, not the picture's original size,
    // so the landscape or portrait choice in buildUri uses the clamped values.
    RequestBuilder<Drawable> request = buildRequest(file, width, height);
    BitmapTransformation[] transforms = buildTransforms(file, width, height);
    if (transforms != null && transforms.length > 0) {
      request = request.transform(transforms);
    }
    request.placeholder(getPlaceHolder())
        .error(getErrorPlaceHolder())
        .into(imageView);
  }


}
