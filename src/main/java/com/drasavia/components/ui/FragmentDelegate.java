/*
 * Adds view inflation, toasts, a progress dialog and exception routing to a Fragment by
 * composition. The constructor registers the delegate on the fragment's lifecycle, whose callbacks
 * here only log. createView and onViewCreated are plain methods, not lifecycle callbacks, so they
 * run only when called. Toasts and the dialog are built against getActivity, so they need the
 * fragment to be attached. handleException forwards to the given ExceptionHandler, or shows an
 * error toast when that handler is null.
 */
package com.drasavia.components.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.drasavia.uibase.ui.ProgressDialog2;
import com.drasavia.uibase.ui.ProgressDialogImpl;
import com.drasavia.uibase.toast.JlbToaster;
import com.drasavia.uibase.toast.Toaster;

import org.dxw.exception.ExceptionHandler;

public abstract class FragmentDelegate implements LifecycleObserver, ProgressDialog2, Toaster,ExceptionHandler {

    private final Fragment fragment;
    /**
     * May be null; handleException then falls back to an error toast.
     */
    private ExceptionHandler exceptionHandler;
    /**
     * Holds the dialog between showProgress and hideProgress; it is null when none is shown.
     */
    private ProgressDialog2 progressDialog;

    public FragmentDelegate(Fragment fragment,ExceptionHandler exceptionHandler) {
        this.fragment = fragment;
        this.exceptionHandler = exceptionHandler;
        // If the fragment's lifecycle has already passed some states, androidx Lifecycle replays
        // those events during addObserver, so the logging callbacks may run before the subclass
        // constructor finishes.
        fragment.getLifecycle().addObserver(this);
    }

    public Fragment getFragment() {
        return fragment;
    }

    public FragmentActivity getActivity() {
        // Fragment.getActivity returns null while the fragment is detached, and createToast,
        // createProgressDialog and finishActivity use that value as is.
        return fragment.getActivity();
    }

    public View createView(LayoutInflater inflater,ViewGroup container,Bundle bundle){
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; the container still supplies layout params for the root.
        return inflater.inflate(getLayoutId(),container,false);
    }

    public void onViewCreated(View view,Bundle bundle){

    }

    public abstract int getLayoutId();

    public Toaster createToast() {
        return new JlbToaster(getActivity());
    }

    public ProgressDialogImpl createProgressDialog() {
        return new ProgressDialogImpl(getActivity());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(){
        Log.i("FragmentDelegate","onStart");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop(){
        Log.i("FragmentDelegate","onStop");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Log.i("FragmentDelegate","onResume");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause(){
        Log.i("FragmentDelegate","onPause");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate(){
        Log.i("FragmentDelegate","onCreate");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(){
        Log.i("FragmentDelegate","onDestroy");
    }


    @Override
    public void toast(CharSequence message, int duration) {
        createToast().toast(message, duration);
    }

    @Override
    public void toast(CharSequence message) {
        createToast().toast(message);
    }

    @Override
    public void errorToast(CharSequence message) {
        createToast().errorToast(message);
    }

    @Override
    public void successToast(CharSequence message) {
        createToast().successToast(message);
    }

    @Override
    public void errorToast(@StringRes int resId) {
        createToast().errorToast(resId);
    }

    @Override
    public void successToast(@StringRes int resId) {
        createToast().successToast(resId);
    }

    @Override
    public void toast(@StringRes int resId) {
        createToast().toast(resId);
    }

    @Override
    public void showProgress(CharSequence message, boolean cancelable) {
        // Created lazily on the first call and reused until hideProgress drops it.
        if (progressDialog == null)
            progressDialog = createProgressDialog();
        progressDialog.showProgress(message, cancelable);
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null)
            progressDialog.hideProgress();
        progressDialog = null;
    }

    public void finishActivity(){
        // Needs an attached fragment, since getActivity returns null otherwise.
        getActivity().finish();
    }

    @Override
    public void handleException(Exception e) {
        if(e != null){
            if(exceptionHandler != null)
                exceptionHandler.handleException(e);
            else
                errorToast(e.getMessage());
        }
    }
}
