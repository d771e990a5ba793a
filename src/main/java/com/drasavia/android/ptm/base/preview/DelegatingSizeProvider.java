/*
 * Chooses a size source from the stored path on each request: an empty path gives
 * ZeroSizeProvider, a path starting with "http" gives UrlSizeLoader, and any other path gives
 * MetadataSizeProvider.
 */
package com.drasavia.android.ptm.base.preview;

import android.text.TextUtils;

import com.drasavia.android.ptm.base.uploader.UrlSizeLoader;

public class DelegatingSizeProvider implements VideoSizeProvider {
    private final String url;

    public DelegatingSizeProvider(String url) {
        this.url = url;
    }

    @Override
    public int[] getVideoSize() throws Exception {
        return selectSource().getVideoSize();
    }

    /**
     * Builds a new provider on every call, so nothing is cached between size requests.
     */
    protected VideoSizeProvider selectSource() {
        String url = this.url;
        if(TextUtils.isEmpty(url)) {
            return new VideoSizeProvider.ZeroSizeProvider();
        }
        if(url.startsWith("http")) {
            return new UrlSizeLoader(url);
        }
        return new MetadataSizeProvider(url);
    }
}
