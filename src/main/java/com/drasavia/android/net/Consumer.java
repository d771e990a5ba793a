package com.drasavia.android.net;

/**
 * An action on one item; CollectionUtils.tryForEach/forEachQuietly catch what it throws.
 */
public interface Consumer<T> {
	void accept(T item) throws Exception;
}
