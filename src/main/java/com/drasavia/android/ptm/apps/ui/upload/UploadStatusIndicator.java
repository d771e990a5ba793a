/*
 * Displays a one-line orange hint summarising the upload tasks of the signed-in account. On
 * construction the view registers itself as an observer of the given owner's lifecycle. Each
 * ON_RESUME calls refresh, which reads the account token, asks the repository for upload metrics
 * on a background runner, and passes the result to render in the callback. render shows the failed
 * hint ahead of the uploading hint and otherwise clears the text, and ON_DESTROY removes the
 * observer.
 */
package com.drasavia.android.ptm.apps.ui.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.drasavia.android.ptm.apps.AppResources;
import com.drasavia.android.ptm.apps.biz.StudyReportRepository;
import com.drasavia.android.ptm.apps.biz.upload.UploadMetrics;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.components.async.AsyncTaskRunner;
import com.drasavia.ptm.account.service.AccountPrefs;

import java.util.concurrent.Callable;

/**
 * Shows a short hint about the current account's upload tasks, refreshed on every resume of the owner.
 */
@SuppressLint("ViewConstructor")
public class UploadStatusIndicator extends AppCompatTextView implements LifecycleObserver {
    /**
     * Owner whose lifecycle drives the refreshes; it is kept so onDestroy can remove this observer
     * from the same lifecycle.
     */
    private final LifecycleOwner mOwner;

    public UploadStatusIndicator(Context context, LifecycleOwner owner) {
        super(context);
        mOwner = owner;
        setTextColor(Color.parseColor("#FF6214"));
        setTextSize(12);

        // Once registered, the view refreshes itself on every resume of the owner without the host
        // calling refresh; an owner that is already resumed gets ON_RESUME delivered on
        // registration.
        mOwner.getLifecycle().addObserver(this);
    }

    /**
     * Every call builds a new runner, so overlapping calls each fetch and render on their own, and
     * whichever callback runs last sets the text.
     */
    public void refresh() {
        Context context = getContext();
        if (null == context) {
            return;
        }
        // The token is read on the calling thread and captured by the callable, so the background
        // query uses the account that was current at call time.
        String token = AccountPrefs.getImToken(context);

        AsyncTaskRunner runner = new AsyncTaskRunner();

        final Callable<UploadMetrics> taskProvider = new Callable<UploadMetrics>() {
            @Override
            public UploadMetrics call() throws Exception {
                return StudyReportRepository.getInstance(context).getUploadTaskAnalytics(token);
            }
        };

        runner.execute(taskProvider, new AsyncCallback<UploadMetrics>() {
            @Override
            public void onResult(UploadMetrics result, Exception error) {
                // An error is only logged here and does not stop the render below.
                if (null != error) {
                    error.printStackTrace();
                }
                // A null result, including the one that comes with an error, becomes all-zero
                // metrics, which render turns into an empty text, so a failed fetch clears the
                // hint instead of leaving the old one.
                if (null == result) {
                    result = new UploadMetrics(0, 0, 0, 0, 0);
                }
                render(result);
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        refresh();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        mOwner.getLifecycle().removeObserver(this);
    }

    /**
     * The order of checks gives failures priority: failedCount 1 with runningCount 3 shows the
     * failed hint, not the uploading one.
     */
    private void render(UploadMetrics result) {
        if (result.failedCount > 0) {
            setText(AppResources.StringRes.tip_task_failed);
            return;
        }

        if (result.runningCount > 0 || result.waitingCount > 0) {
            setText(AppResources.StringRes.tip_task_uploading);
            return;
        }

        // The text is cleared only when failedCount, runningCount and waitingCount are all zero or
        // below.
        setText("");
    }
}
