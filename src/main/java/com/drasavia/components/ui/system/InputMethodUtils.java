package com.drasavia.components.ui.system;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtils {

    /**
     *
     * show input method editor with correspond EditText view
     * @param v EditText view
     */
    public static boolean showSoftInput(View v){
        // Returns false only when the input method service is unavailable; true means the show
        // request was sent, not that a keyboard appeared.
        Context ctx = v.getContext();
        InputMethodManager manager = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null){
            manager.showSoftInput(v,InputMethodManager.SHOW_FORCED);
            return true;
        }
        return false;
    }

    /**
     *
     * hide input method editor from correspond EditText view
     * @param v EditText view
     */
    public static boolean hideSoftInput(View v){
        Context ctx = v.getContext();
        InputMethodManager manager = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null){
            // Uses the view's window token, so v should be attached to a window when this is
            // called.
            manager.hideSoftInputFromWindow(v.getWindowToken(),0);
            return true;
        }
        return false;
    }
}
