/*
 * The toast operations both toasters implement: plain, error and success messages, given as text
 * or string resources.
 */
package com.drasavia.uibase.toast;

public interface Toaster {
    void toast(CharSequence tips, int iconResId);
    void toast(CharSequence tips);
    void toast(int stringResId);

    void errorToast(CharSequence tips);
    void successToast(CharSequence tips);
    void errorToast(int stringResId);
    void successToast(int stringResId);
}
