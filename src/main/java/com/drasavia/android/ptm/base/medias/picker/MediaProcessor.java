package com.drasavia.android.ptm.base.medias.picker;

import com.drasavia.android.ptm.base.medias.album.PickResult;

import java.util.List;

/**
 * One background step over the picked files; it returns the list for the next step.
 */
public interface MediaProcessor {
    List<PickResult> process(List<PickResult> results) throws Exception;
}
