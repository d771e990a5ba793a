/*
 * Glide plumbing for the two info loads. Each factory builds a model loader that accepts every
 * model, keys it for the cache and hands it to the matching fetcher. The pass-through decoder then
 * lets the fetched object stand as the final resource unchanged.
 */
package com.drasavia.ptm.contacts.biz.strangers;

import android.content.Context;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.signature.ObjectKey;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerDetail;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerFetcher;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerSource;
import com.drasavia.ptm.contacts.biz.strangers.session.SessionStrangerInfo;

/**
 * Glide model loaders of users' details (StrangerSource → StrangerDetail) and sessions' info
 * (SessionStrangerParams → SessionStrangerInfo), and the decoder that hands the loaded info on.
 */
public final class StrangerLoaders {

    private StrangerLoaders() {
    }

    public static class UserFactory implements ModelLoaderFactory<StrangerSource, StrangerDetail> {
        private final Context context;

        public UserFactory(Context context) {
            // Application context keeps the long-lived loader from holding on to an activity.
            this.context = context.getApplicationContext();
        }

        @Override
        public ModelLoader<StrangerSource, StrangerDetail> build(MultiModelLoaderFactory factory) {
            return new ModelLoader<StrangerSource, StrangerDetail>() {
                @Override
                public LoadData<StrangerDetail> buildLoadData(StrangerSource model, int width, int height, Options options) {
                    // Cache key is "owner@token", the same string DefaultStrangerSource hashes and
                    // StrangerActions versions, e.g. "u1@t9".
                    return new LoadData<>(new ObjectKey(model.getOwner() + "@" + model.getUserToken()), new StrangerFetcher(context, model));
                }

                @Override
                public boolean handles(StrangerSource model) {
                    // Claims every source, so this loader serves any StrangerSource model.
                    return true;
                }
            };
        }

        /**
         * No resources to release.
         */
        @Override
        public void teardown() {
        }
    }

    public static class SessionFactory implements ModelLoaderFactory<SessionStrangerParams, SessionStrangerInfo> {
        private final Context context;

        public SessionFactory(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public ModelLoader<SessionStrangerParams, SessionStrangerInfo> build(MultiModelLoaderFactory factory) {
            return new ModelLoader<SessionStrangerParams, SessionStrangerInfo>() {
                @Override
                public LoadData<SessionStrangerInfo> buildLoadData(SessionStrangerParams model, int width, int height, Options options) {
                    // Keys by the params object itself, so its equals and hashCode decide cache
                    // hits; params differing only in flags share an entry.
                    return new LoadData<>(new ObjectKey(model), new SessionStrangerFetcher(context, model));
                }

                @Override
                public boolean handles(SessionStrangerParams model) {
                    return true;
                }
            };
        }

        @Override
        public void teardown() {
        }
    }

    /**
     * Hands the loaded info on as the resource.
     */
    public static class PassThrough<T> implements ResourceDecoder<T, T> {
        @Override
        public boolean handles(T source, Options options) {
            return true;
        }

        @Override
        public Resource<T> decode(T source, int width, int height, Options options) {
            // Wraps the object in a SimpleResource with no decoding; width and height are ignored.
            return new SimpleResource<>(source);
        }
    }
}
