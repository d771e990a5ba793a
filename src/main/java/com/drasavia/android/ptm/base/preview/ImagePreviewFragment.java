/*
 * Shows one still image from the fragment's path argument in a zoomable PhotoView, loaded by Glide
 * while a loading indicator animates. initViews binds the views and routes taps and long presses
 * to the base class notifications, which reach the registered PreviewFragmentListener. Loading
 * starts later, in onActivityCreated, and both a failed and a finished load hide the indicator
 * again.
 */
package com.drasavia.android.ptm.base.preview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.drasavia.android.photoview.PhotoView;
import com.drasavia.android.photoview.PhotoViewAttacher;
import com.drasavia.android.ptm.base.R;
import com.drasavia.android.ptm.base.widget.ActivityIndicator;

public class ImagePreviewFragment extends PreviewFragment {

    private PhotoView photoView;
    private ActivityIndicator loadingIndicator;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_preview;
    }

    @Override
    protected void initViews(View view) {
        loadingIndicator = view.findViewById(R.id.activity_indicator);
        photoView = view.findViewById(R.id.image_view);
        photoView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Pinch zoom can reach six times the fitted scale.
        photoView.setMaximumScale(6);
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                notifyTap();
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The listener's answer is returned, so a false result, or no listener at all,
                // leaves the long press unconsumed.
                return notifyLongPress();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Context context = getContext();
        // getContext() is null when the fragment is detached; then nothing is loaded and the
        // indicator keeps its layout state.
        if (context != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
            loadingIndicator.setPlaying(true);
            // Integer.MIN_VALUE for both sides equals Glide's Target.SIZE_ORIGINAL, so the image
            // loads at full size, decoded as ARGB_8888, with DiskCacheStrategy.ALL caching both
            // the source data and the decoded result.
            com.bumptech.glide.Glide.with(this)
                    .load(resolveUri(context, getPath()))
                    .format(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888)
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .error(R.drawable.bg_img_load_error)
                    .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                        // Returning false from either callback lets Glide carry on with its
                        // default handling, so the error drawable or the loaded image is still set
                        // on the PhotoView.
                        @Override
                        public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model,
                                com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                            loadingIndicator.setPlaying(false);
                            loadingIndicator.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target,
                                com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            loadingIndicator.setPlaying(false);
                            loadingIndicator.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(photoView);
        }
    }
}
