/*
 * Gives a support Fragment helpers for toasts and a progress dialog, and turns exceptions passed
 * to handleException into error toasts of their message. Toasts come from a new Toaster on each
 * call, and both factories build on getActivity, so they need the fragment to be attached.
 */
package com.drasavia.components.ui;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.drasavia.components.AppResources;
import com.drasavia.uibase.ui.ProgressDialog2;
import com.drasavia.uibase.ui.ProgressDialogImpl;
import com.drasavia.uibase.toast.JlbToaster;
import com.drasavia.uibase.toast.Toaster;

import org.dxw.exception.ExceptionHandler;

public abstract class BaseFragment extends Fragment implements ExceptionHandler {

    private ProgressDialog2 progressDialog;

    @Override
    public void handleException(Exception e) {
        if(e != null){
            showErrorToast(e.getMessage());
        }
    }

    public void showProgress() {
        // Fragment.getString resolves through the fragment's context and throws
        // IllegalStateException while the fragment is not attached.
        showProgress(getString(AppResources.Strings.loading));
    }

    public void showProgress(CharSequence message) {
        // The one-argument form always opens a non-cancelable dialog.
        showProgress(message, false);
    }

    public void showProgress(CharSequence message, boolean cancelable) {
        // The dialog is created lazily and reused until hideProgress sets it back to null.
        if (progressDialog == null)
            progressDialog = createProgressDialog();
        progressDialog.showProgress(message, cancelable);
    }

    public void hideProgress() {
        if (progressDialog != null)
            progressDialog.hideProgress();
        // Dropping the reference makes the next showProgress create a new dialog.
        progressDialog = null;
    }

    public void showToast(CharSequence message) {
        createToast().toast(message);
    }

    public void showErrorToast(CharSequence message) {
        createToast().errorToast(message);
    }

    public void showErrorToast(@StringRes int resId) {
        createToast().errorToast(resId);
    }

    public void showSuccessToast(@StringRes int resId) {
        createToast().successToast(resId);
    }

    public void showToast(@StringRes int resId) {
        createToast().toast(resId);
    }

    public Toaster createToast() {
        return new JlbToaster(getActivity());
    }

    /**
     * Returns the interface type, so an override may supply any ProgressDialog2.
     */
    public ProgressDialog2 createProgressDialog(){
        return new ProgressDialogImpl(getActivity());
    }

}
