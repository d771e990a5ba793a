/*
 * Loading dialog that plays an animated GIF: the content layout is set, the image view is found
 * and kept, and afterOnCreate loads the GIF drawable into it with Glide. Touches outside do not
 * close it and the window behind is not dimmed.
 */
package com.drasavia.ptm.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.drasavia.android.ptm.base.widget.BaseDialog;

public class GifLoadingDialog extends BaseDialog {

    private ImageView loadingImage;
    /**
     * Both callbacks return false, so Glide keeps its default handling: failures go to the
     * target's failure path and ready resources are set on the image view.
     */
    private RequestListener glideListener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            return false;
        }
    };

    public GifLoadingDialog(Context context) {
        super(context, AccountRes.StyleIds.dialog);
    }

    @Override
    protected void onSetContentView() {
        setContentView(AccountRes.LayoutIds.gif_loading);
    }

    @Override
    protected void onSetListener() {

    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void initViews() {
        // 不能点击外面区域关闭
        setCanceledOnTouchOutside(false);
        //不显示灰色背影
        getWindow().setDimAmount(0);
        loadingImage = findViewById(AccountRes.ViewIds.iv_loading);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // RESOURCE keeps the decoded resource in the disk cache; autoClone makes later changes to
        // these options work on a copy.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(getContext()).asGif().apply(options.autoClone()).
                listener(glideListener).
                load(Integer.valueOf(AccountRes.DrawableIds.code_load)).into(loadingImage);
    }
}
