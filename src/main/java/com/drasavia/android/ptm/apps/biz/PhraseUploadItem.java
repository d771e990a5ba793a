package com.drasavia.android.ptm.apps.biz;

import com.drasavia.android.ptm.apps.biz.upload.UploadItem;
import com.drasavia.android.ptm.apps.biz.upload.UploadOptions;

import java.util.List;

/**
 * The fields are final, but uploadRules is stored as passed in, so later changes to that list show
 * through here.
 */
public class PhraseUploadItem {

    public final String name;
    public final UploadOptions uploadOptions;
    public final List<UploadItem> uploadRules;

    public PhraseUploadItem(String name, UploadOptions uploadOptions, List<UploadItem> uploadRules) {
        this.name = name;
        this.uploadOptions = uploadOptions;
        this.uploadRules = uploadRules;
    }

}
