/*
 * Receives final pick results: general media through onMediaPicked and audio through
 * onAudioPicked.
 */
package com.drasavia.android.ptm.base.medias.picker;

import com.drasavia.android.ptm.base.medias.album.PickResult;

import java.util.List;

public interface PickerListener {
    void onMediaPicked(List<PickResult> results);
    void onAudioPicked(List<PickResult> results);
}
