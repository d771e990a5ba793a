package com.cytato.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

/**
 * A full-screen viewer for chat images, laid over the activity's content: it shows the image the
 * loader brings, the error image when loading fails, and closes on a tap or the back key.
 */
public class ImageWatcher extends FrameLayout {
    private final ImageView imageView;
    private int errorImageRes;
    private Loader loader;

    private ImageWatcher(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> setVisibility(GONE));
        setVisibility(GONE);
    }

    /**
     * Shows urls[i] for the image view clicked, images[i] being the views they belong to.
     */
    public void show(ImageView clicked, List<ImageView> images, List<String> urls) {
        int index = Math.max(0, images.indexOf(clicked));
        if (index >= urls.size()) {
            return;
        }
        imageView.setImageDrawable(null);
        setVisibility(VISIBLE);
        bringToFront();
        loader.load(getContext(), urls.get(index), new LoadCallback() {
            @Override
            public void onResourceReady(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                imageView.setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(Drawable error) {
                imageView.setImageResource(errorImageRes);
            }
        });
    }

    /**
     * Closes the viewer when it is shown; true when the back press was used for that.
     */
    public boolean handleBackPressed() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            return true;
        }
        return false;
    }

    public interface Loader {
        void load(Context context, String url, LoadCallback callback);
    }

    public interface LoadCallback {
        void onResourceReady(Bitmap bitmap);

        void onLoadStarted(Drawable placeholder);

        void onLoadFailed(Drawable error);
    }

    /**
     * Builds a viewer over an activity.
     */
    public static class Helper {
        private final Activity activity;
        private int errorImageRes;
        private Loader loader;

        private Helper(Activity activity) {
            this.activity = activity;
        }

        public static Helper with(Activity activity) {
            return new Helper(activity);
        }

        public Helper setErrorImageRes(int errorImageRes) {
            this.errorImageRes = errorImageRes;
            return this;
        }

        public Helper setLoader(Loader loader) {
            this.loader = loader;
            return this;
        }

        public ImageWatcher create() {
            ImageWatcher watcher = new ImageWatcher(activity);
            watcher.errorImageRes = errorImageRes;
            watcher.loader = loader;
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(watcher, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return watcher;
        }
    }
}
