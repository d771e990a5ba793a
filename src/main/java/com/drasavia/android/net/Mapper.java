/*
 * Converts one item of type S into a value of type V.
 */
package com.drasavia.android.net;

public interface Mapper<S, V> {
	V map(S item);
}
