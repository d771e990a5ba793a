/*
 * Preview selector whose items come from AlbumDataProvider.loadFolderItems for the id in
 * "extra_bucket_id", using the start argument 0 and Integer.MAX_VALUE.
 */
package com.drasavia.android.ptm.base.preview.selection;

import com.drasavia.android.ptm.base.medias.AlbumDataProvider;
import com.drasavia.lib.album.MediaItem;

import java.util.List;

public class FolderPreviewSelector extends BasePreviewSelector {

    @Override
    public List<MediaItem> getItems() {
        int bucketId = extras.getInt("extra_bucket_id");
        return new AlbumDataProvider(activity).loadFolderItems(bucketId, 0, Integer.MAX_VALUE);
    }

}
