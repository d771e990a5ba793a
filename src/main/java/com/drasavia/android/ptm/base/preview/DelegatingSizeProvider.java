package com.drasavia.android.ptm.base.preview;

import android.text.TextUtils;

public class DelegatingSizeProvider implements SizeCalculator {
    private final String url;

    public DelegatingSizeProvider(String url) {
        this.url = url;
    }

    @Override
    public int[] getSize() throws Exception {
        return selectSource().getSize();
    }

    /**
     * Picked again on every getSize call: empty url yields the empty provider, an http(s) prefix
     * the URL provider, anything else a file.
     */
    protected SizeCalculator selectSource() {
        String url = this.url;
        if(TextUtils.isEmpty(url)) {
            return new SizeCalculator.EmptySizeProvider();
        }
        if(url.startsWith("http")) {
            return new UrlSizeProvider(url);
        }
        return new FileSizeProvider(url);
    }
}
