package com.drasavia.android.ptm.base.medias;

import android.content.Context;

import com.drasavia.lib.album.DefaultAlbumDataSource;

/**
 * The album's media as MediaStore holds them.
 */
public class MediaDataSource extends DefaultAlbumDataSource {

    public MediaDataSource(Context context) {
        super(context);
    }
}
