/*
 * Runs the configured media filter over a list of picked results as one processing step, passing
 * it the compression flag and crop options fixed at construction for every item.
 */
package com.drasavia.android.ptm.base.medias.picker;

import com.drasavia.android.ptm.base.medias.album.PickResult;

import org.dxw.android.capture.ActivityResultRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes each file through the configured filter; without one the files go on unchanged.
 */
public class FilterProcessor implements MediaProcessor {

    private final boolean allowCompressing;
    private final MediaFilter filter;
    private final ActivityResultRouter.CropOptions cropOptions;

    public FilterProcessor(boolean allowCompressing, MediaFilter filter, ActivityResultRouter.CropOptions cropOptions) {
        this.allowCompressing = allowCompressing;
        this.filter = filter;
        this.cropOptions = cropOptions;
    }

    @Override
    public List<PickResult> process(List<PickResult> results) throws Exception {
        if (filter == null) {
            // Returns the caller's own list, not a copy.
            return results;
        }
        List<PickResult> filtered = new ArrayList<>(results.size());
        for (PickResult result : results) {
            // Keeps order and count, with one output per input; an exception from the filter ends
            // the step with no partial list.
            filtered.add(filter.filter(result, allowCompressing, cropOptions));
        }
        return filtered;
    }
}
