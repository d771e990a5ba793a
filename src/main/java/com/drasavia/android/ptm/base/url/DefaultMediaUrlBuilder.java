package com.drasavia.android.ptm.base.url;

/**
 * {@link DefaultMediaUrlResolver} under the name the media lists use.
 */
public class DefaultMediaUrlBuilder extends DefaultMediaUrlResolver {
}
