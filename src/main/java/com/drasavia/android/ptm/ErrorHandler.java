/*
 * Turns exceptions from screens and background calls into a reaction the user sees.
 * handleException tests the exception against a fixed series of cases, and the first match wins:
 * audio init failures and IM request errors show fixed string resources, HTTP and IM server errors
 * go to helpers that return true once they have claimed the exception, and anything left over
 * shows its own message. A ScopedException instead starts a cleanup: the push client is unbound in
 * the background, then the IM engine disconnects and the home screen restarts with a
 * session-expired action. Every toast goes through a new PtmToaster built on the stored context.
 */
package com.drasavia.android.ptm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drasavia.android.components.AudioRecorder;
import com.drasavia.android.ptm.base.AsyncCaller;
import com.drasavia.android.ptm.base.ScopedException;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.api.ApiException2;
import com.drasavia.android.ptm.im.connection.ImServerException;
import com.drasavia.android.ptm.im.session.ImEngine;
import com.drasavia.android.ptm.im.session.ImRequestErrors;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.service.AccountService;
import com.drasavia.uibase.toast.PtmToaster;
import com.drasavia.zhixuezhen.app.teacher.R;

import java.util.concurrent.Callable;

import org.dxw.exception.ExceptionHandler;

public class ErrorHandler implements ExceptionHandler {
    private final Context context;
    /**
     * May be null. It is used only to launch the home intent after a ScopedException.
     */
    private final Activity activity;

    public ErrorHandler(Context context, Activity activity) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void handleException(Exception e) {
        // The stack trace is printed for every exception, including ones that end up showing
        // nothing.
        e.printStackTrace();
        if (e instanceof AudioRecorder.AudioInitException) {
            showErrorToast(R.string.failed_to_record);
        } else if (e instanceof ScopedException) {
            handleSessionExpired((ScopedException) e);
        } else if (e == ImRequestErrors.interrupted) {
            showErrorToast(R.string.im_request_interrupted);
        } else if (e == ImRequestErrors.timeout) {
            showErrorToast(R.string.im_request_timeout);
        } else if (handleHttpException(e)) {

        } else if (handleImException(e)) {

        } else {//show unhandled exceptions to user
            showErrorToast(e.getMessage());
        }
    }

    /**
     * Every ImServerException is claimed so it never reaches the generic message toast. Only code
     * 1013 shows anything; all other codes are swallowed silently.
     */
    private boolean handleImException(Exception e) {
        if (e instanceof ImServerException) {
            if (((ImServerException) e).getCode() == 1013) {
                showErrorToast(e.getMessage());
            }
            return true;
        }
        return false;
    }

    /**
     * The order of checks matters. Code -2 and the three listed codes show nothing. Otherwise a
     * non-empty server message wins over the code. With no message, -1 shows http_err_no_response
     * and any other code is formatted into fmt_http_err_unknown; for example, code 500 with an
     * empty message shows that format filled with "500".
     */
    private boolean handleHttpException(Exception e) {
        if (e instanceof ApiException2) {
            ApiException2 apiException = (ApiException2) e;
            if (apiException.getCode() == -2){
            } else if (apiException.getCode() == 30000118
                       || apiException.getCode() == 30000119
                       || apiException.getCode() == 30000122) {
                //nothing is shown for these codes
            } else if (!TextUtils.isEmpty(apiException.getErrorMessage())) {
                showErrorToast(apiException.getErrorMessage());
            } else {
                if (apiException.getCode() == -1) {
                    showErrorToast(R.string.http_err_no_response);
                } else {
                    showErrorToast(formatString(R.string.fmt_http_err_unknown, String.valueOf(apiException.getCode())));
                }
            }
            return true;
        } else {
            return false;
        }
    }


    private synchronized void handleSessionExpired(final ScopedException reason) {
        // The unbind runs through AsyncCaller, and the callback does the rest once that call has
        // finished.
        new AsyncCaller().execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return runInBackground();
            }

            public Void runInBackground() throws Exception {
                AccountService.create(context).unbindPushClient();
                return null;
            }
        }, new AsyncCallback<Void>() {
            @Override
            public void onComplete(Void result, Exception e) {
                // A failure to unbind the push client is reported through this same handler, and the
                // cleanup still goes on.
                if (e != null) {
                    ErrorHandler.this.handleException(e);
                }
                // The IM disconnect runs whether or not the unbind failed.
                ImEngine.getInstance(context).disconnect();
                // Nothing is launched when no started activity was supplied, or when the launcher
                // is showing, because the launcher routes to home or login by itself.
                if (activity != null && !(activity instanceof LauncherActivity)) {
                    Intent intent = AppDelegateProxy.from(context).getIntentProvider().getHomeIntent(context);
                    // CLEAR_TOP together with SINGLE_TOP reuses an existing home activity and
                    // removes everything above it. NEW_TASK allows the start outside an existing
                    // task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("com.drasavia.zhixuezhen.action.SESSION_EXPIRED");
                    // The exception travels as an extra. TransparentActivity reads it back with
                    // getSerializableExtra under the same key and action string.
                    intent.putExtra("reason", reason);
                    activity.startActivity(intent);
                }
            }
        });
    }

    private void showErrorToast(int resId) {
        new PtmToaster(context).errorToast(resId);
    }

    private void showErrorToast(CharSequence message) {
        new PtmToaster(context).errorToast(message);
    }

    /**
     * The arguments are passed to Context.getString as format arguments for the resource's
     * placeholders.
     */
    private String formatString(int id, Object... args) {
        return context.getString(id, args);
    }
}
