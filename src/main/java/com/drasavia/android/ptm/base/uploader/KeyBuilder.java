package com.drasavia.android.ptm.base.uploader;

import com.drasavia.source.UrlBuilder;

/**
 * The object key (remote file name) of a local file: the prefix, the MD5 of the path and the
 * type as extension, so one file always gets the same name.
 */
public class KeyBuilder {

    private final String prefix;
    private final String extension;

    public KeyBuilder(String prefix, String extension) {
        this.prefix = prefix;
        this.extension = extension;
    }

    public String build(String path) {
        return prefix + new UrlBuilder(extension).build(path);
    }
}
