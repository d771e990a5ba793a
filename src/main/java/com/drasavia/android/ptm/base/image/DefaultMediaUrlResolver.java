package com.drasavia.android.ptm.base.image;

/**
 * {@link com.drasavia.android.ptm.base.url.DefaultMediaUrlResolver} under the name the chat
 * screens use.
 */
public class DefaultMediaUrlResolver extends com.drasavia.android.ptm.base.url.DefaultMediaUrlResolver {
}
