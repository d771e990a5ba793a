/*
 * Adds view setup, toasts, progress dialogs and exception handling to a FragmentActivity by
 * composition instead of inheritance. The constructor registers the delegate as a lifecycle
 * observer. On ON_CREATE it builds the content view via onCreateContentView, sets it on the
 * activity and passes it to onViewsInflated, while the other lifecycle callbacks only log.
 * Resource, view and finish helpers forward to the wrapped activity. handleException prefers the
 * configured ExceptionHandler and falls back to an error toast.
 */
package com.drasavia.components.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.drasavia.components.AppResources;
import com.drasavia.uibase.ui.ProgressDialog2;
import com.drasavia.uibase.ui.ProgressDialogImpl;
import com.drasavia.uibase.toast.JlbToaster;
import com.drasavia.uibase.toast.Toaster;

import org.dxw.exception.ExceptionHandler;

/**
 * activity代理类，通过代理方式扩展activity能力
 *
 * @see com.drasavia.components.ui.AbsBaseActivity
 */
public abstract class ActivityDelegate implements LifecycleObserver, ProgressDialog2, Toaster, ExceptionHandler {

    /**
     * TAG
     */
    private static final String TAG = "ActivityDelegate";

    /**
     * 异常处理器
     */
    private ExceptionHandler mExceptionHandler;

    /**
     * 进度对话框
     */
    private ProgressDialog2 mProgressDialog;

    /**
     * 内容
     */
    private View mContentView;

    /**
     * Fixed for the delegate's lifetime; every helper and factory works against this activity.
     */
    private final FragmentActivity activity;


    public ActivityDelegate(FragmentActivity activity) {
        this(activity, null);
    }

    /**
     * Overload resolution picks this constructor for any AbsBaseActivity, making the activity the
     * exception handler so errors reach its handleException.
     */
    public ActivityDelegate(AbsBaseActivity activity) {
        this(activity, activity);
    }

    public ActivityDelegate(FragmentActivity activity, ExceptionHandler exceptionHandler) {
        this.activity = activity;
        this.mExceptionHandler = exceptionHandler;
        // If the activity is already past CREATED here, androidx Lifecycle replays ON_CREATE
        // inside addObserver, so onCreate and getLayoutId run before a subclass constructor body
        // has finished.
        activity.getLifecycle().addObserver(this);
    }

    public View getContentView() {
        return mContentView;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.i(TAG, "onStart");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        Log.i(TAG, "onStop");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Log.i(TAG, "onResume");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        Log.i(TAG, "onPause");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        Log.i(TAG, "onCreate");
        // Until this runs, getContentView returns null; afterwards it returns the view built here.
        if (mContentView == null)
            mContentView = onCreateContentView();
        // setContentView must come before onViewsInflated so that findViewById on the activity can
        // already see the new views.
        activity.setContentView(mContentView);
        onViewsInflated(mContentView);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    protected abstract void onViewsInflated(View view);

    protected abstract int getLayoutId();

    /**
     * Inflated with a null parent, so the layout_* attributes on the root of the layout are
     * dropped.
     */
    public View onCreateContentView() {
        return View.inflate(activity, getLayoutId(), null);
    }

    public Toaster onCreateToast() {
        return new JlbToaster(activity);
    }

    public ProgressDialogImpl onCreateProgressDialog() {
        return new ProgressDialogImpl(activity);
    }

    /**
     * Always returns false in this class; overriding it is the way to give a different answer.
     */
    public boolean dispatchOnBackPressed() {
        return false;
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

    public void showProgress() {
        // Uses the string with id AppResources.Strings.loading and a non-cancelable dialog,
        // because the one-argument overload passes false.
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
        // Created lazily and reused until hideProgress, which dismisses and drops it so the next
        // call builds a new one through onCreateProgressDialog.
        if (mProgressDialog == null)
            mProgressDialog = onCreateProgressDialog();
        mProgressDialog.showProgress(message, cancelable);
    }

    @Override
    public void hideProgress() {
        if (mProgressDialog != null)
            mProgressDialog.hideProgress();
        mProgressDialog = null;
    }

    /**
     * 获取activity
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * 获取资源
     */
    public Resources getResources() {
        return activity.getResources();
    }

    /**
     * 获取support fragment manager
     */
    public FragmentManager getSupportFragmentMananger() {
        return activity.getSupportFragmentManager();
    }

    public CharSequence getString(int resId) {
        return activity.getString(resId);
    }

    public CharSequence getString(int resId, Object... formatArgs) {
        return activity.getString(resId, formatArgs);
    }

    public Drawable getDrawable(int resId) {
        // Activity.getDrawable exists only from API 21 and applies the theme; older devices use
        // Resources.getDrawable, which takes no theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return activity.getDrawable(resId);
        else
            return activity.getResources().getDrawable(resId);
    }

    public <T extends View> T findViewById(int id) {
        // The return type is inferred from the call site, so a mismatched type surfaces as a
        // ClassCastException at the caller.
        return activity.findViewById(id);
    }


    /**
     * 结束activity
     */
    public void finish() {
        activity.finish();
    }

    public void finish(int resultCode, Intent data) {
        // The result must be set before finish so that it is delivered to the activity that
        // started this one.
        activity.setResult(resultCode, data);
        activity.finish();
    }

    /**
     * 设置异常处理器
     */
    public void setExceptionHandler(ExceptionHandler exceptionHandler) {
        this.mExceptionHandler = exceptionHandler;
    }

    @Override
    public void handleException(Exception e) {
        // Null exceptions are dropped; with no handler set, the message becomes an error toast,
        // which is the default when the delegate is built from a plain FragmentActivity.
        if (e != null) {
            if (mExceptionHandler != null)
                mExceptionHandler.handleException(e);
            else
                errorToast(e.getMessage());
        }
    }

    /**
     * Always returns false in this class.
     */
    public boolean dispatchOnActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }


}
