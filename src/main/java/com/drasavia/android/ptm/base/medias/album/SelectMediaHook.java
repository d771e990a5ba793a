package com.drasavia.android.ptm.base.medias.album;

import android.app.Activity;
import android.os.Parcelable;

import com.drasavia.lib.album.AlbumImage;

/**
 * Decides whether a medium may join or leave the selection; a refusal is shown by the hook. It
 * travels to the preview screen, which applies the same rules.
 */
public interface SelectMediaHook extends Parcelable {

    boolean canSelect(Activity activity, AlbumImage image, SelectionManager selection);

    boolean canDeselect(Activity activity, AlbumImage image, SelectionManager selection);
}
