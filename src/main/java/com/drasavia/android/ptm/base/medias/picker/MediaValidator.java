package com.drasavia.android.ptm.base.medias.picker;

/**
 * Accepts or rejects a picked file; a rejection is shown to the user by the validator.
 */
public interface MediaValidator {
    boolean validate(String path);
}
