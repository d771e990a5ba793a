package com.drasavia.android.ptm.apps.biz.upload;

/**
 * Named part with its index. The index is not range-checked.
 */
public class UploadPart {
    public final String partName;
    public final int partIndex;

    public UploadPart(String partName, int partIndex) {
        this.partName = partName;
        this.partIndex = partIndex;
    }
}
