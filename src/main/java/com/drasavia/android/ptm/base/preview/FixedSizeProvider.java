/*
 * Reports the width and height given at construction as a new two-element array {width, height} on
 * each call.
 */
package com.drasavia.android.ptm.base.preview;

public class FixedSizeProvider implements VideoSizeProvider {
    final int width;
    final int height;

    public FixedSizeProvider(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int[] getVideoSize() throws Exception {
        return new int[] {width, height};
    }
}
