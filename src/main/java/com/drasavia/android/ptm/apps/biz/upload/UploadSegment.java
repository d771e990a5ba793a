package com.drasavia.android.ptm.apps.biz.upload;

/**
 * Named segment with its index. The index is not range-checked.
 */
public class UploadSegment {
    public final String segmentName;
    public final int segmentIndex;

    public UploadSegment(String segmentName, int segmentIndex) {
        this.segmentName = segmentName;
        this.segmentIndex = segmentIndex;
    }
}
