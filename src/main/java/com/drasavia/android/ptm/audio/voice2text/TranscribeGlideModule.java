package com.drasavia.android.ptm.audio.voice2text;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.module.GlideModule;

/**
 * Lets Glide load transcription text: a {@link TranscribeRequest} (a voice message) goes through
 * {@link TranscribeLoader} to a {@link TranscribeOutcome}, handed on as it is. Declared in the
 * manifest as a meta-data with the value "GlideModule".
 */
public class TranscribeGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.append(TranscribeRequest.class, TranscribeOutcome.class,
                new TranscribeLoader.TranscribeLoaderFactory(context.getApplicationContext()));
        registry.append(TranscribeOutcome.class, TranscribeOutcome.class, new ResourceDecoder<TranscribeOutcome, TranscribeOutcome>() {
            @Override
            public boolean handles(TranscribeOutcome source, Options options) {
                return true;
            }

            @Override
            public Resource<TranscribeOutcome> decode(TranscribeOutcome source, int width, int height, Options options) {
                return new SimpleResource<>(source);
            }
        });
    }
}
