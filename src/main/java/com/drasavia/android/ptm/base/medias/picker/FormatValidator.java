package com.drasavia.android.ptm.base.medias.picker;

/**
 * Checks the container format of a picked video.
 */
public interface FormatValidator {
    boolean validate(String path);
}
