package com.drasavia.android.net;

import org.json.JSONArray;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates the elements of a JSONArray (JSONObjects, Strings, ...) as the caller's element type;
 * a null array gives no elements.
 */
public class JsonArrayIterable<T> implements Iterable<T> {
	private final JSONArray array;

	public JsonArrayIterable(JSONArray array) {
		this.array = array;
	}

	@Override
	public Iterator<T> iterator() {
		return new Iterator<T>() {
			private int index;

			@Override
			public boolean hasNext() {
				return array != null && index < array.length();
			}

			@SuppressWarnings("unchecked")
			@Override
			public T next() {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				return (T) array.opt(index++);
			}
		};
	}
}
