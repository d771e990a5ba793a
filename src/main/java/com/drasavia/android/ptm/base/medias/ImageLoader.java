/*
 * Implements the album's AlbumImageLoader with Glide: load chooses the Glide model from the item's
 * path and loads it into the ImageView, and display and displayImage both route to load. Requests
 * are bound to the Context given at construction.
 */
package com.drasavia.android.ptm.base.medias;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.drasavia.lib.album.AlbumImageLoader;
import com.drasavia.lib.album.MediaItem;

import java.io.File;

/**
 * Shows the thumbnail of a local image or video (its first frame), or of a URL, with Glide.
 */
public class ImageLoader implements AlbumImageLoader {

    private final Context context;
    private final int placeholder;

    public ImageLoader(Context context) {
        this(context, 0);
    }

    /**
     * placeholder: a drawable shown while loading, 0 for none.
     */
    public ImageLoader(Context context, int placeholder) {
        this.context = context;
        this.placeholder = placeholder;
    }

    @Override
    public void load(MediaItem item, ImageView view) {
        String path = item.getPath();
        // Only http and https paths load as URLs; every other path, a null one included (as an
        // empty name), is treated as a local File.
        Object model = path != null && (path.startsWith("http://") || path.startsWith("https://")) ? path : new File(path == null ? "" : path);
        RequestBuilder<?> request = Glide.with(context).load(model);
        // With 0, no RequestOptions are applied and Glide's defaults hold.
        if (placeholder != 0) {
            request = request.apply(new RequestOptions().placeholder(placeholder));
        }
        request.into(view);
    }

    public void display(MediaItem item, ImageView view) {
        load(item, view);
    }

    public void displayImage(MediaItem item, ImageView view) {
        load(item, view);
    }

    /**
     * Holds nothing of its own to free.
     */
    @Override
    public void release() {
    }
}
