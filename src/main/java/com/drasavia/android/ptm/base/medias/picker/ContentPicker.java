package com.drasavia.android.ptm.base.medias.picker;

import android.content.Intent;

/**
 * Reads the path of the file that a system picker returned.
 */
public interface ContentPicker {
    String pick(Intent data);
}
