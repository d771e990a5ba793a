package com.drasavia.android.ptm.base.image;

/**
 * {@link com.drasavia.android.ptm.base.url.DefaultMediaUrlResolver} under the name the video
 * views use.
 */
public class DefaultMediaUrlBuilder extends com.drasavia.android.ptm.base.url.DefaultMediaUrlResolver {
}
