package com.drasavia.components.ui.statusbar;

import android.view.View;

import com.drasavia.components.ui.system.InputMethodUtils;

/**
 * {@link InputMethodUtils} under the names screens call; showKeyboard and hideKeyboard are the
 * soft-input calls.
 */
public class KeyboardHelper extends InputMethodUtils {

    public static boolean showKeyboard(View v) {
        return showSoftInput(v);
    }

    public static boolean hideKeyboard(View v) {
        return hideSoftInput(v);
    }
}
