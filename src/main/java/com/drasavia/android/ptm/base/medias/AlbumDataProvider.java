package com.drasavia.android.ptm.base.medias;

import android.content.Context;

import com.drasavia.lib.album.MediaItem;
import com.drasavia.lib.album.DefaultAlbumDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Media of one folder as MediaStore holds them, for the preview pages.
 */
public class AlbumDataProvider extends DefaultAlbumDataSource {

    public AlbumDataProvider(Context context) {
        super(context);
    }

    /**
     * The images of the folder; -1 stands for every folder.
     */
    public List<MediaItem> loadBucketItems(int bucketId, int page, int pageSize) {
        return listImages(bucketId, page, pageSize);
    }

    /**
     * The images and videos of the folder; -1 stands for every folder.
     */
    public List<MediaItem> loadFolderItems(int bucketId, int page, int pageSize) {
        return new ArrayList<MediaItem>(queryMedia(bucketId, page, pageSize));
    }
}
