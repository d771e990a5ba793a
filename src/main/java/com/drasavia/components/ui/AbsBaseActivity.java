/*
 * Provides an AppCompat activity base that inflates an optional layout, runs runtime permission
 * requests through a PermissionChecker, and exposes toast, error and progress helpers. Toasts go
 * through a new Toaster from onCreateToast on every call, while one progress dialog from
 * onCreateProgressDialog is kept in mProgressDialog between showProgress and hideProgress. Both
 * factories are public, so subclasses can swap the implementations. Exceptions passed to
 * handleException become error toasts of their message.
 */
package com.drasavia.components.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.drasavia.components.AppResources;
import com.drasavia.uibase.ui.ProgressDialog2;
import com.drasavia.uibase.ui.ProgressDialogImpl;
import com.drasavia.uibase.toast.JlbToaster;
import com.drasavia.uibase.toast.Toaster;

import org.dxw.android.permission.PermissionChecker;
import org.dxw.exception.ExceptionHandler;

/**
 * Activity的基类，提供很多方便方法
 */
public abstract class AbsBaseActivity extends AppCompatActivity implements ProgressDialog2, Toaster, ExceptionHandler {

    /**
     * Null until the first showProgress and again after hideProgress, so each show-hide cycle
     * creates a fresh dialog.
     */
    private ProgressDialog2 mProgressDialog;
    /**
     * Replaced by every requestPermissions call, so a result that arrives later is handed to the
     * checker from the latest request.
     */
    private PermissionChecker mAndroidPermissionChecker;
    /**
     * Request code that onRequestPermissionsResult uses to tell this class's permission requests
     * from any others.
     */
    private static final int REQ_REQUEST_PERMISSION = 0x2017;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default getLayoutId returns 0, which skips inflation and leaves setContentView to
        // the subclass; onLayoutInflated runs only when a layout was set here.
        if (getLayoutId() > 0) {
            View view = View.inflate(this, getLayoutId(), null);
            // Sets the root to fill width and height before it becomes the content view.
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setContentView(view);
            onLayoutInflated(view);
        }
    }

    protected int getLayoutId(){
        return 0;
    }

    protected void onLayoutInflated(View contentView){

    }

    /**
     * 动态权限申请
     */
    public void requestPermissions(String[] permissions, PermissionChecker.Callback callback) {
        // Adapts ActivityCompat to the checker: isGranted compares the self-check to
        // PERMISSION_GRANTED, and request starts the system dialog with the given code.
        PermissionChecker.Delegate requestDelegate = new PermissionChecker.Delegate() {
            @Override
            public boolean isGranted(String permission) {
                return ActivityCompat.checkSelfPermission(AbsBaseActivity.this, permission) == PackageManager.PERMISSION_GRANTED;
            }

            @Override
            public void request(int requestCode, String[] permissions) {
                ActivityCompat.requestPermissions(AbsBaseActivity.this, permissions, requestCode);
            }
        };
        mAndroidPermissionChecker = new PermissionChecker(requestDelegate, callback);
        mAndroidPermissionChecker.check(REQ_REQUEST_PERMISSION, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with this class's code go to the checker only if one exists; anything else, such
        // as codes used by fragments, goes to the default handling.
        if (requestCode == REQ_REQUEST_PERMISSION && mAndroidPermissionChecker != null) {
            mAndroidPermissionChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void handleException(Exception e) {
        if (e != null)
            errorToast(e.getMessage());
    }

    @Override
    public void toast(CharSequence message, int duration) {
        onCreateToast().toast(message, duration);
    }

    @Override
    public void toast(CharSequence message) {
        onCreateToast().toast(message);
    }

    @Override
    public void errorToast(CharSequence message) {
        onCreateToast().errorToast(message);
    }

    @Override
    public void successToast(CharSequence message) {
        onCreateToast().successToast(message);
    }

    @Override
    public void errorToast(@StringRes int resId) {
        onCreateToast().errorToast(resId);
    }

    @Override
    public void successToast(@StringRes int resId) {
        onCreateToast().successToast(resId);
    }

    @Override
    public void toast(@StringRes int resId) {
        onCreateToast().toast(resId);
    }

    /**
     * 显示等待
     */
    public void showProgress() {
        showProgress(getString(AppResources.Strings.loading));
    }

    public void showProgress(boolean canCancelable) {
        showProgress(getString(AppResources.Strings.loading), canCancelable);
    }

    public void showProgress(CharSequence message) {
        showProgress(message, false);
    }

    @Override
    public void showProgress(CharSequence message, boolean cancelable) {
        // A second call before hideProgress goes to the same dialog object instead of creating
        // another.
        if (mProgressDialog == null)
            mProgressDialog = onCreateProgressDialog();
        mProgressDialog.showProgress(message, cancelable);
    }

    public void hideProgress() {
        if (mProgressDialog != null)
            mProgressDialog.hideProgress();
        mProgressDialog = null;
    }

    public Toaster onCreateToast() {
        return new JlbToaster(this);
    }

    public ProgressDialogImpl onCreateProgressDialog() {
        return new ProgressDialogImpl(this);
    }
}
