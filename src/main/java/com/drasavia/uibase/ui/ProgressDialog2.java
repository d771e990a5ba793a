package com.drasavia.uibase.ui;

/**
 * Shows a progress dialog with a message, and hides it.
 */
public interface ProgressDialog2 {
    void showProgress(CharSequence message,boolean canTouchOutside);
    void hideProgress();
}
