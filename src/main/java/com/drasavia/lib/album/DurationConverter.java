/*
 * Turns a raw duration value into whole seconds for display.
 */
package com.drasavia.lib.album;

public interface DurationConverter {
    int toSeconds(long duration);
}
