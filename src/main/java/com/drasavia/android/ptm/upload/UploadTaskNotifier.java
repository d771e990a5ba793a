/*
 * Reacts to upload status events delivered by EventBus on the main thread and informs the user. A
 * finished task (status 200) is sent to the React Native side as an event and confirmed with a
 * toast. A failed task (status -1) gets a dialog offering to open the upload task list, unless the
 * top screen is ignored or a push-type task fails while RNRootActivity is on top. A lazily created
 * singleton holds the application context; EventBus calls the subscriber only once the instance is
 * registered.
 */
package com.drasavia.android.ptm.upload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.react.bridge.WritableNativeMap;
import com.drasavia.android.ptm.apps.biz.StudyReportRepository;
import com.drasavia.android.ptm.apps.biz.upload.UploadRequest;
import com.drasavia.android.ptm.apps.biz.upload.UploadSegment;
import com.drasavia.android.ptm.apps.ui.upload.UploadTasksFragment;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.widget.dialog.CommonDialog;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.UploadTaskBundle;
import com.drasavia.android.ptm.rnmodules.RNRootActivity;
import com.drasavia.ptm.account.LoginFragment;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.uibase.toast.JlbToaster;
import com.drasavia.zhixuezhen.app.teacher.R;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadTaskNotifier {

    /**
     * Keys compared with getActivityKey. "404" is what that method returns when a ShellActivity's
     * fragment cannot be determined, so no failure dialog shows there either; the other two
     * entries are fragment class names.
     */
    private static final List<String> IGNORED_ACTIVITY_NAMES = Arrays.asList("404",
            UploadTasksFragment.class.getName(), LoginFragment.class.getName());

    /**
     * Biz types whose failure dialog is suppressed while RNRootActivity is on top.
     */
    private static final List<String> PUSH_BIZ_TYPES = Arrays.asList("HOME_WORK_PUSH", "HOME_WORK_SUBMIT",
            "DRAFT_HOME_WORK_PUSH");

    /**
     * Only the application context is stored (see getInstance), so the static field does not hold
     * on to an activity.
     */
    @SuppressLint("StaticFieldLeak") private static UploadTaskNotifier instance = null;

    private final Context context;

    private UploadTaskNotifier(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls create one instance; later calls ignore their
     * context argument.
     */
    public static synchronized UploadTaskNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new UploadTaskNotifier(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Runs on the main thread because it shows toasts and dialogs. Nothing is shown when there is
     * no top activity, no login, or no stored bundle for the task id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUploadTaskStatusChangedEvent(UploadSegment task) {
        Activity activity = AppDelegateProxy.from(context).getTopActivity();
        if (activity == null) {
            return;
        }
        if (!AccountPrefs.isLoggedIn(context)) {
            return;
        }
        // The bundle is looked up by task id; the ids and biz type sent below come from the stored
        // bundle, not from the event.
        UploadTaskBundle bundle = DaoFactory.getInstance(activity).getUploadTaskDao().getBundle(task.taskId);
        if (bundle == null) {
            return;
        }
        // Sends the finished task's ids to JS as the "UPLOAD_TASK_FINISHED" event,
        // then shows the success toast.
        if (task.status == 200) {
            WritableNativeMap data = new WritableNativeMap();
            data.putString("taskId", bundle.getTask().getTaskId());
            data.putString("bizType", bundle.getTask().getBizType());
            data.putString("bizId", bundle.getTask().getBizId());
            AppDelegateProxy.from(context).sendJsEvent("UPLOAD_TASK_FINISHED", data);
            new JlbToaster(activity).successToast(getSuccessMessage(activity, bundle.getTask().getBizType()));
        } else if (task.status == -1) {
            // Checked in order: ignored screens first, then push-type tasks over RNRootActivity;
            // either one skips the dialog.
            if (IGNORED_ACTIVITY_NAMES.contains(getActivityKey(activity))) {
                return;
            }
            if (PUSH_BIZ_TYPES.contains(bundle.getTask().getBizType()) && activity instanceof RNRootActivity) {
                return;
            }
            // Only a confirm listener is attached; confirming dismisses the dialog and opens the
            // upload task list.
            final CommonDialog dialog = new CommonDialog(activity);
            dialog.show();
            dialog.setTitle(getFailureMessage(context, bundle.getTask().getBizType()));
            dialog.setConfirmText(activity.getString(R.string.response_now));
            dialog.setCancelText(activity.getString(R.string.response_later));
            dialog.setMessage(activity.getString(R.string.dialog_upload_task_failed_message));
            dialog.setConfirmListener(new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirm(Dialog d) {
                    d.dismiss();
                    openUploadTasks(activity);
                }
            });
        }
    }

    /**
     * The list hosts UploadTasksFragment, which is in the ignored list, so failures arriving while
     * it is on top show no dialog.
     */
    private void openUploadTasks(Activity activity) {
        ShellActivity.start(new ShellActivity.Config(activity).setTitleRes(R.string.upload_tasks)
                .setFragment(UploadTasksFragment.class));
    }

    /**
     * With no request found for the type, the message is formatted with an empty biz name.
     */
    private String getSuccessMessage(Context context, String type) {
        // An unknown biz type formats the message with an empty name.
        UploadRequest uploadRequest = StudyReportRepository.getInstance(context).findBizType(type);
        if (uploadRequest != null) {
            return context.getString(R.string.fmt_task_succeed, uploadRequest.bizName);
        }
        return context.getString(R.string.fmt_task_succeed, "");
    }

    /**
     * Same lookup as getSuccessMessage, but with the failure format string.
     */
    private String getFailureMessage(Context context, String type) {
        UploadRequest uploadRequest = StudyReportRepository.getInstance(context).findBizType(type);
        if (uploadRequest != null) {
            return context.getString(R.string.fmt_task_failed, uploadRequest.bizName);
        }
        return context.getString(R.string.fmt_task_failed, "");
    }

    /**
     * For a ShellActivity the key is the hosted fragment's class name from the "extra_config"
     * Config; a missing intent, config or class name gives "404". Any other activity yields its
     * own class name.
     */
    private String getActivityKey(Activity activity) {
        if (activity instanceof ShellActivity) {
            Intent intent = activity.getIntent();
            if (intent == null) {
                return "404";
            }
            ShellActivity.Config config = intent.getParcelableExtra("extra_config");
            if (config == null) {
                return "404";
            }
            if (TextUtils.isEmpty(config.fragmentClassName)) {
                return "404";
            }
            return config.fragmentClassName;
        }
        return activity.getClass().getName();
    }
}
