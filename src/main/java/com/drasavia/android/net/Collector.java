package com.drasavia.android.net;

/**
 * Takes mapped values one by one and gives the combined result (CollectionUtils.mapInto).
 */
public interface Collector<R, V> {
	void accept(V value);

	R result();
}
