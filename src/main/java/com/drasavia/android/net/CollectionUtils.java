/*
 * Static helpers that walk an Iterable or Collection with callbacks to fold, map, filter, search
 * and trim lists. fold is the core accumulator that collect and mapNotNull build on. mapInto feeds
 * mapped values to a Collector and returns its result, and sumOf uses it with an IntSumCollector.
 * The helpers handle failure differently: some declare Exception, tryForEach returns the first
 * exception thrown, the Quietly variants print its stack trace and stop, and sumOf turns any
 * exception into 0.
 */
package com.drasavia.android.net;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CollectionUtils {
	/**
	 * Passes the same accumulator and each element, in iteration order, to accept, then returns
	 * that accumulator; an empty iterable returns into unchanged.
	 */
	public static <R,T> R fold(R into, Iterable<T> list, BiConsumer<R,T> accept) throws Exception {
		for(T t : list) {
			accept.accept(into, t);
		}
		return into;
	}

	public static <V,T> List<V> collect(Iterable<T> list, BiConsumer<List<V>,T> accept) throws Exception {
		return fold(new ArrayList<>(), list, accept);
	}

	public static <V,T> List<V> mapNotNull(Iterable<T> list, Mapper<T,V> mapper) throws Exception {
		return fold(new ArrayList<>(), list, new BiConsumer<ArrayList<V>, T>() {
			@Override
			public void accept(ArrayList<V> collection, T item) throws Exception {
				V mapped = mapper.map(item);
				if(mapped != null) {
					collection.add(mapped);
				}
			}
		});
	}

	public static <R,S,V> R mapInto(Collector<R,V> into, Iterable<S> iterable, Mapper<S,V> map) {
		for (S v : iterable) {
			into.accept(map.map(v));
		}
		return into.result();
	}

	public static <S,V> List<V> map(Collection<S> list, Mapper<S,V> map) {
		List<V> into = new ArrayList<>();
		for(S v : list) {
			into.add(map.map(v));
		}
		return into;
	}

	/**
	 * Stops at the first exception and returns it instead of throwing; null means every element
	 * was consumed.
	 */
	public static <T> Exception tryForEach(Iterable<T> list, Consumer<T> consumer) {
		try {
			for (T e : list) {
				consumer.accept(e);
			}
			return null;
		} catch (Exception error) {
			return error;
		}
	}

	public static <T> void forEachQuietly(Iterable<T> list, Consumer<T> consumer) {
		try {
			for (T e : list) {
				consumer.accept(e);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static <T> void forEachIndexedQuietly(
			Iterable<T> list,
			BiConsumer<Integer,T> consumer)
	{
		try {
			int i = 0;
			for (T e : list) {
				consumer.accept(i, e);
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any Exception from the mapper or the collector yields 0, so a failure looks the same as an
	 * empty collection or a zero sum.
	 */
	public static <T> Integer sumOf(Collection<T> list, Mapper<T,Integer> mapper) {
		try {
			return mapInto(new IntSumCollector(), list, mapper);
		} catch (Exception e) {
			return 0;
		}
	}

	public static <S> List<S> filter(Collection<S> list, Predicate<S> test) {
		List<S> into = new ArrayList<>(list.size());
		for (S s : list) {
			if (test.test(s)) {
				into.add(s);
			}
		}
		return into;
	}

	/**
	 * Unlike findMatch, this tests every element before picking the first match, so the predicate
	 * runs over the whole collection.
	 */
	public static <S> S findFirst(Collection<S> list, Predicate<S> test) {
		List<S> filtered = filter(list, test);
		return filtered.isEmpty() ? null : filtered.get(0);
	}

	public static <S> S findMatch(Iterable<S> list, Predicate<S> test) {
		for(S s : list) {
			if(test.test(s)) {
				return s;
			}
		}
		return null;
	}

	public static <T> int indexOfMatch(Collection<T> list, Predicate<T> test) {
		int i = 0;
		for(T t : list) {
			if(test.test(t)) {
				return i;
			}
			i++;
		}
		return -1;
	}

	/**
	 * removeAll drops every element equal to any match, including equal elements the predicate did
	 * not select; the matches are returned in their original order.
	 */
	public static <S> List<S> removeMatching(Collection<S> list, Predicate<S> test) {
		List<S> into = filter(list, test);
		list.removeAll(into);
		return into;
	}

	public static <T> List<T> sortInPlace(List<T> list, Comparator<? super T> comparator) {
		Collections.sort(list, comparator);
		return list;
	}

	/**
	 * Returns a view backed by list, not a copy: count 3 on a list of size 5 covers indexes 0 to
	 * 2, a count above the size is clamped, and a negative count makes subList throw.
	 */
	public static <T> List<T> take(List<T> list, int count) {
		return list.subList(0, Math.min(list.size(), count));
	}
}
