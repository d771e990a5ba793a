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

    /**
     * Taps and long presses are passed to the listener through the base class; a long press
     * returns whatever the listener decides.
     */
    @Override
    protected void initViews(View view) {
        loadingIndicator = view.findViewById(R.id.activity_indicator);
        photoView = view.findViewById(R.id.image_view);
        photoView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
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
                return notifyLongPress();
            }
        });
    }

    /**
     * Loading starts only while a context is available. The indicator is shown before the request
     * and hidden in both the failure and the success callback.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Context context = getContext();
        if (context != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
            loadingIndicator.setPlaying(true);
            com.bumptech.glide.c_2.a(this)
                    .a(resolveUri(context, getPath()))
                    .a(com.bumptech.glide.load.b_2.PREFER_ARGB_8888)
                    .c(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .a(com.bumptech.glide.load.b.j.a)
                    .b(R.drawable.bg_img_load_error)
                    .a(new com.bumptech.glide.f.g_2<Drawable>() {
                        @Override
                        public boolean a(com.bumptech.glide.load.b.q e, Object model,
                                com.bumptech.glide.f.a.j<Drawable> target, boolean isFirstResource) {
                            loadingIndicator.setPlaying(false);
                            loadingIndicator.setVisibility(View.GONE);
                            // Returning false leaves Glide to show the error drawable set above.
                            return false;
                        }

                        @Override
                        public boolean a(Drawable resource, Object model, com.bumptech.glide.f.a.j<Drawable> target,
                                com.bumptech.glide.load.a_2 dataSource, boolean isFirstResource) {
                            loadingIndicator.setPlaying(false);
                            loadingIndicator.setVisibility(View.GONE);
                            // Returning false lets Glide put the drawable into photoView itself.
                            return false;
                        }
                    })
                    .a(photoView);
        }
    }
}
