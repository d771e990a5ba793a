/*
 * Feeds Glide the string models that start with the group-avatar scheme and sends them to
 * GroupAvatarFetcher; any other string falls to Glide's other loaders because handles rejects it.
 * The factory gives each new loader the application context it kept. The loader passes the model
 * and the target size on to a new fetcher for each request.
 */
package com.drasavia.ptm.contacts.avatar;

import android.content.Context;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

/**
 * Glide model loader of group avatar urls (GroupAvatarUrls) through GroupAvatarFetcher.
 */
public class GroupAvatarLoader implements ModelLoader<String, InputStream> {

    private final Context context;

    GroupAvatarLoader(Context context) {
        this.context = context;
    }

    @Override
    public LoadData<InputStream> buildLoadData(String model, int width, int height, Options options) {
        // The whole model string is the cache key, so a new avatar url for the same group gives a
        // new key.
        return new LoadData<>(new ObjectKey(model), new GroupAvatarFetcher(context, model, width, height));
    }

    @Override
    public boolean handles(String model) {
        return GroupAvatarUrls.isGroupAvatarUrl(model);
    }

    public static class Factory implements ModelLoaderFactory<String, InputStream> {
        private final Context context;

        public Factory(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public ModelLoader<String, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new GroupAvatarLoader(context);
        }

        @Override
        public void teardown() {
        }
    }
}
