package com.drasavia.android.ptm.apps.biz;

import com.drasavia.android.ptm.apps.biz.upload.UploadItem;
import com.drasavia.android.ptm.apps.biz.upload.UploadOptions;

import java.util.List;

/**
 * The fields are final, but files is stored as passed in, so later changes to that list show
 * through here.
 */
public class PhraseUploadItem {

    public final String taskId;
    public final UploadOptions uploadOptions;
    public final List<UploadItem> files;

    public PhraseUploadItem(String taskId, UploadOptions uploadOptions, List<UploadItem> files) {
        this.taskId = taskId;
        this.uploadOptions = uploadOptions;
        this.files = files;
    }

}
