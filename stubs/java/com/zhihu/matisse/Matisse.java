// Stand-in for Matisse (image picker): reads the paths a picker returned in its result Intent.
package com.zhihu.matisse;

import android.content.Intent;

import java.util.List;

/**
 * The picker puts the chosen files' paths in its result under {@link #EXTRA_RESULT_SELECTION_PATH}.
 */
public final class Matisse {
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private Matisse() {
    }

    /** The chosen paths, or null when the result carries none. */
    public static List<String> obtainPathResult(Intent data) {
        return data == null ? null : data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
    }
}
