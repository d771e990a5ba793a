/*
 * Gives a video's size as a two-element {width, height} array. ZeroSizeProvider always answers {0,
 * 0}.
 */
package com.drasavia.android.ptm.base.preview;

public interface VideoSizeProvider {

    int[] getVideoSize() throws Exception;

    class ZeroSizeProvider implements VideoSizeProvider {

        @Override
        public int[] getVideoSize() {
            return new int[] {0, 0};
        }

    }

}
