/*
 * Lets audio code refresh one list row, found by its audio item.
 */
package com.drasavia.android.ptm.audio;

public interface AudioAdapterCallback {
    void notifyItemChanged(int position);

    int positionForAudio(AudioItem audio);
}
