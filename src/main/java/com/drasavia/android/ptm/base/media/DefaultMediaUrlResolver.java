package com.drasavia.android.ptm.base.media;

/**
 * {@link com.drasavia.android.ptm.base.url.DefaultMediaUrlResolver} under the name the forward
 * preview uses.
 */
public class DefaultMediaUrlResolver extends com.drasavia.android.ptm.base.url.DefaultMediaUrlResolver {
}
