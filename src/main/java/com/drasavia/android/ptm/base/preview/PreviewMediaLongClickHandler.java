package com.drasavia.android.ptm.base.preview;

import android.os.Parcelable;

/**
 * Handles a long press on a previewed item. Parcelable so it travels in the preview arguments.
 */
public interface PreviewMediaLongClickHandler extends Parcelable {

    /**
     * Returns true when the long press was handled.
     */
    boolean showLongClickMenu(PreviewFragment fragment, PreviewItem item);
}
