/*
 * Binds a sectioned list of media thumbnails: header rows show the section's header text as a date
 * title, and content rows show one image or video thumbnail. convertHead and convert hand off to
 * bindHeader and bindMedia. bindMedia picks a loader by media type and by whether the url starts
 * with "http". Remote images get a sized thumbnail url, remote videos get a url from urlBuilder,
 * and local paths are wrapped as MediaItem objects before loading.
 */
package com.drasavia.android.ptm.im.ui.search.history;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.ptm.base.url.DefaultMediaUrlResolver;
import com.drasavia.android.ptm.base.url.MediaUrlBuilder;
import com.drasavia.android.ptm.base.medias.ImageLoader;
import com.drasavia.android.ptm.im.ImResources.ImDrawables;
import com.drasavia.android.ptm.im.ImResources.ImIds;
import com.drasavia.android.ptm.im.ui.model.MediaContent;
import com.drasavia.lib.album.MediaItem;

import java.util.List;

public class MediaSectionAdapter extends BaseSectionQuickAdapter<MediaSection, BaseViewHolder> {

    /**
     * Edge size given to the url builder for remote image thumbnails, set once by the constructor.
     */
    private int thumbSize;
    private final MediaUrlBuilder urlBuilder = new DefaultMediaUrlResolver();

    /**
     * Both layout ids and the MediaSection list go straight to the base adapter.
     */
    public MediaSectionAdapter(int sectionHeadResId, int sectionRHeadResId, List data, int thumbSize) {
        super(sectionHeadResId, sectionRHeadResId, data);
        this.thumbSize = thumbSize;
    }

    protected void bindHeader(BaseViewHolder helper, MediaSection item) {
        TextView tvTitle = helper.getView(ImIds.tv_title_date);
        tvTitle.setText(item.header);
    }

    protected void bindMedia(BaseViewHolder helper, MediaSection item) {
        MediaContent data = item.t;
        ImageView imageView = helper.getView(ImIds.iv_thumbnail);
        LinearLayout llDuration = (LinearLayout) helper.getView(ImIds.video_info_container);
        TextView tvDuration = (TextView)helper.getView(ImIds.tv_video_duration);
        // Types other than 1 and 2 leave the row's views untouched, so a recycled row keeps
        // whatever it showed before.
        int mediaType = data.type;
        String downloadUrl = data.url;
        int width = data.width;
        int height = data.height;
        // 1: image, 2: video
        if (mediaType == 1) {
            // Image rows hide the duration container so a recycled video row does not keep it
            // visible.
            llDuration.setVisibility(View.GONE);
            // Any url beginning with "http", which also covers "https", counts as remote; anything
            // else is taken as a local file path.
            if (downloadUrl.startsWith("http")) {
                loadUri(imageView, thumbnailUri(downloadUrl, width, height));
            } else {
                loadAlbumItem(imageView, toAlbumItem(downloadUrl));
            }
        } else if (mediaType == 2) {
            llDuration.setVisibility(View.VISIBLE);
            if (downloadUrl.startsWith("http")) {
                loadUrl(imageView, urlBuilder.buildUrl(downloadUrl));
            } else {
                // Local videos are shown by a new ImageLoader on every bind, with id -1 and a
                // trailing 0.
                ImageLoader imageLoader = new ImageLoader(mContext, 0);
                imageLoader.load(MediaItem.createVideo(-1,downloadUrl,0), imageView);
            }
        }
    }



    /**
     * The three load helpers differ only in the model passed to Glide. Each shows default_error
     * both while loading and on failure, with no fade-in.
     */
    private void loadUri(ImageView imageView, Uri uri) {
        Glide.with(mContext)
                .load(uri)
                .dontAnimate()
                .placeholder(ImDrawables.default_error)
                .error(ImDrawables.default_error)
                .into(imageView);
    }

    private void loadAlbumItem(ImageView imageView, MediaItem item) {
        Glide.with(mContext)
                .load(item)
                .dontAnimate()
                .placeholder(ImDrawables.default_error)
                .error(ImDrawables.default_error)
                .into(imageView);
    }

    private void loadUrl(ImageView imageView, String url) {
        Glide.with(mContext)
                .load(url)
                .dontAnimate()
                .placeholder(ImDrawables.default_error)
                .error(ImDrawables.default_error)
                .into(imageView);
    }

    protected Uri thumbnailUri(String url, int width, int height) {
        // Wider-than-tall images use the landscape thumbnail url, so 800x600 goes landscape while
        // 600x600 and 600x800 use the regular one.
        if (width > height) {
            return Uri.parse(urlBuilder.buildLandscapeThumbnailUrl(url, thumbSize));
        } else {
            return Uri.parse(urlBuilder.buildThumbnailUrl(url, thumbSize));
        }
    }

    protected MediaItem toAlbumItem(String path) {
        // Wraps a local path as an album image with id -1 so loadAlbumItem can pass it to Glide.
        return MediaItem.createImage(-1,path);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MediaSection item) {
        bindHeader(helper, item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaSection item) {
        bindMedia(helper, item);
    }
}
