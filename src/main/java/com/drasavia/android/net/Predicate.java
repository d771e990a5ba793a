package com.drasavia.android.net;

/**
 * A test on one item, used by CollectionUtils.filter/findMatch/indexOfMatch.
 */
public interface Predicate<T> {
	boolean test(T item);
}
