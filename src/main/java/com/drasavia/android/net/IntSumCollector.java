package com.drasavia.android.net;

/**
 * Sums the Integer values it is given; a null counts as 0.
 */
public class IntSumCollector implements Collector<Integer, Integer> {
	private int sum;

	@Override
	public void accept(Integer value) {
		if (value != null) {
			sum += value;
		}
	}

	@Override
	public Integer result() {
		return sum;
	}
}
