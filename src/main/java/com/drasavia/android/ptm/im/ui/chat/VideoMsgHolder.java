/*
 * Shows a video message by reusing the image-message holder with a video layout and the same video
 * placeholder for both loading and error. buildRequest picks the source from the URL string: text
 * starting with "http" loads a sized remote URL built by imageSizer from the inherited maxSize,
 * and anything else is wrapped as a local AlbumImage. buildTransforms returns null, so no bitmap
 * transformation is requested.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.drasavia.android.ptm.base.image.ImageSizeCalculator;
import com.drasavia.android.ptm.im.ImResources;
import com.drasavia.lib.album.AlbumImage;

/**
 * 呈现视频消息
 */
public class VideoMsgHolder extends ImageMsgViewHolder {
    public VideoMsgHolder(Context ctx, MessageViewHolder.Side side, MessageEventListener listener, int minWidth, int maxWidth,
                          ImageSizeCalculator imageSizeCalculator) {
        super(ctx, side, listener, minWidth, maxWidth, imageSizeCalculator);
    }

    @Override
    protected int getErrorPlaceHolder() {
        return ImResources.DrawableIds.chat_video_place_holder;
    }

    @Override
    protected int getPlaceHolder() {
        return ImResources.DrawableIds.chat_video_place_holder;
    }

    @Override
    public int getContentLayoutRes(MessageViewHolder.Side side) {
        return ImResources.layout.video_msg_content;
    }

    @Override
    protected RequestBuilder<Drawable> buildRequest(String url, int maxW, int maxH) {
        if (url.startsWith("http")) {
            return Glide.with(context)
                    .load(Uri.parse(imageSizer.buildSizedUrl(url, maxSize)));
        } else {
            return Glide.with(context)
                    .load(AlbumImage.create(-1, url, 0));
        }
    }

    @Override
    protected BitmapTransformation[] buildTransforms(String url, int maxW, int maxH) {
        return null;
    }
}
