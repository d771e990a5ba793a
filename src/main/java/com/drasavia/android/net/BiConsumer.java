package com.drasavia.android.net;

/**
 * Folds one item into an accumulator (CollectionUtils.fold/collect).
 */
public interface BiConsumer<R, T> {
	void accept(R into, T item) throws Exception;
}
