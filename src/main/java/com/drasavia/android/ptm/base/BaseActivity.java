/*
 * Base activity that ties each screen to app-wide services. On create it registers the Application
 * as a lifecycle observer when it is one, and on resume it reports the page to the push navigator.
 * On destroy it cancels the lazily created AsyncCaller and every cancellation source handed out by
 * newCancelTokenInActivity. Progress display, toasts, exception handling, push dialogs and album
 * permission requests go to shared helpers. Media picking goes through a MediaPickerDelegate,
 * which gets the first chance at activity results. runInBackground and runInUIThread wrap Bolts
 * tasks that skip their work once the activity is destroyed.
 */
package com.drasavia.android.ptm.base;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.lifecycle.LifecycleObserver;

import com.drasavia.android.ptm.base.medias.album.PickResult;
import com.drasavia.android.ptm.base.medias.picker.MediaPickerDelegate;
import com.drasavia.android.ptm.base.medias.picker.PermissionRequester;
import com.drasavia.android.ptm.base.medias.picker.PickerListener;
import com.drasavia.android.ptm.base.push.DialogContent;
import com.drasavia.android.ptm.base.widget.ProgressHelper;
import com.drasavia.components.async.AsyncCaller;
import com.drasavia.components.ui.AbsBaseActivity;
import com.drasavia.components.ui.statusbar.StatusBarHelper;
import com.drasavia.uibase.toast.PtmToaster;
import com.drasavia.uibase.toast.Toaster;
import com.drasavia.uibase.ui.ProgressDialog2;

import org.dxw.android.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 所有Activity基类
 */
public class BaseActivity extends AbsBaseActivity implements PermissionRequester, PickerListener {

    /**
     * Set by getMediaPicker. onActivityResult offers results to it only when it is non-null, so
     * before the first getMediaPicker call every result goes to the superclass.
     */
    private MediaPickerDelegate mMediaPicker;

    /**
     * Created lazily by showProgress and set back to null by hideProgress, so the next
     * showProgress builds a fresh ProgressHelper.
     */
    private ProgressDialog2 mProgressDialog;

    /**
     * Holds every source made by newCancelTokenInActivity until onDestroy calls cancel() on each.
     */
    private List<bolts.CancellationTokenSource> mCancellationTokens = new ArrayList<>(8);

    /**
     * Null until getAsyncCaller first runs; onDestroy cancels it only if it was ever created.
     */
    private AsyncCaller caller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Registered before super.onCreate runs, and only when the Application implements
        // LifecycleObserver.
        Application app = getApplication();
        if (app instanceof LifecycleObserver) {
            getLifecycle().addObserver((LifecycleObserver) app);
        }

        super.onCreate(savedInstanceState);

        StatusBarHelper.enableDarkStatusBarIcons(this);

    }

    @Override
    protected void onResume() {
        super.onResume();


        // Reports the concrete subclass, through getClass, to the push navigator each time the
        // page comes to the front.
        AppDelegateProxy.from(this).getPushNavigator()
                .onPageResumed(this, getClass());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * After super.onDestroy, the caller is cancelled if one was ever created, then cancel() is called
     * on every collected source.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (caller != null) {
            caller.cancel();
        }

        // 注销回调
        for (bolts.CancellationTokenSource source : mCancellationTokens) {
            source.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A true return from handleActivityResult means the picker consumed the result, and
        // returning here keeps the superclass from seeing it too.
        if (mMediaPicker != null && mMediaPicker.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Creates the caller on first use and returns the same instance afterwards. The object built
     * is the AsyncCaller class of this package, returned as the imported AsyncCaller type.
     */
    public AsyncCaller getAsyncCaller() {
        if (caller == null) {
            caller = new com.drasavia.android.ptm.base.AsyncCaller();
        }
        return caller;
    }

    /**
     * Builds a new delegate on every call and keeps only the latest one, so onActivityResult
     * routes results to the delegate from the most recent call. This activity is passed as both
     * permission requester and picker listener.
     */
    public MediaPickerDelegate getMediaPicker() {

        mMediaPicker = new MediaPickerDelegate(this, getAsyncCaller(), this);
        return mMediaPicker;
    }

    @Override
    public void onMediaPicked(List<PickResult> selection) {
    }

    @Override
    public void onAudioPicked(List<PickResult> selection) {

    }

    @Override
    public void handleException(Exception ex) {

        AppDelegateProxy.from(this).getExceptionHandler().handleException(ex);
    }

    @Override
    public Toaster onCreateToast() {

        return new PtmToaster(this);
    }

    @Override
    public void showProgress() {

        showProgress("");
    }

    @Override
    public void showProgress(CharSequence message) {
        if (null == mProgressDialog) {
            mProgressDialog = new ProgressHelper(this);
        }

        mProgressDialog.showProgress(message, false);
    }

    @Override
    public void hideProgress() {

        if (null != mProgressDialog) {
            mProgressDialog.hideProgress();
        }
        // Cleared even when no dialog existed, so each showProgress after a hide creates a new
        // helper.
        mProgressDialog = null;
    }

    /**
     * 在后台线程运行代码
     *
     * @param task 任务
     */
    public void runInBackground(final Runnable task) {
        // The isDestroyed check runs when the background task starts, not when it is queued. A
        // task is dropped if the activity was destroyed in between, but a task already running is
        // not stopped.
        bolts.Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (!isDestroyed()) {
                    task.run();
                }
                return null;
            }
        });
    }


    /**
     * 在UI线程运行代码
     *
     * @param task 任务
     */
    public void runInUIThread(final Runnable task) {
        // Same destroyed check as runInBackground, with Task.UI_THREAD_EXECUTOR passed as the second argument.
        bolts.Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {

                if (!isDestroyed()) {
                    task.run();
                }
                return null;
            }

        }, bolts.Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public Resources getResources() {
        // Each call resets the shared Resources to a default Configuration before returning them.
        // For example, the font scale becomes 1 whatever the system setting is.
        Resources res = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        return res;
    }

    /**
     * 处理推送消息
     *
     * @param pushMessage 推送消息
     * @return true/false
     */
    public boolean handlePushMessage(DialogContent pushMessage) {

        // Returns whatever the push navigator reports for showing this dialog for this activity's
        // class.
        return AppDelegateProxy.from(this).getPushNavigator().showContentDialog(this, getClass(), pushMessage);
    }


    /**
     * 请求相册权限
     *
     * @param permissions 权限
     * @param callback    回调
     */
    @Override
    public void requestAlbumPermissions(String[] permissions, final PermissionRequester.PermissionCallback callback) {
        // Adapts the PermissionHelper callback to the requester callback and drops the request
        // code.
        requestPermissions(permissions, new PermissionHelper.Callback() {
            @Override
            public void onPermissionRequestResults(int requestCode, String[] permissions, int[] grantResults, boolean immediateResult) {
                callback.onPermissionResult(permissions, grantResults, immediateResult);
            }
        });
    }


    /**
     * Each call adds a new source to mCancellationTokens. onDestroy calls cancel() on it.
     */
    public bolts.CancellationToken newCancelTokenInActivity() {
        bolts.CancellationTokenSource source = new bolts.CancellationTokenSource();
        mCancellationTokens.add(source);
        // Only the token leaves this method; the source stays in the list, so cancellation happens
        // through onDestroy.
        return source.getToken();
    }

}
