/*
 * Rounds milliseconds up to whole seconds: 1500 gives 2, 1000 gives 1.
 */
package com.drasavia.lib.album;

public class MillisToSecondsConverter implements DurationConverter {
    @Override
    public int toSeconds(long durationMills) {
        return (int) Math.ceil(durationMills / 1000.0f);
    }
}
