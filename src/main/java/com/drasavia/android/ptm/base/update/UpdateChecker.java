/*
 * Asks the server whether a newer app version exists, on a background thread, then reacts on the
 * UI thread. It either shows an UpdateDialog or, when notifyUser is set, reports "no update" and
 * errors to the user. The channel sent is the app's channel name up to its first underscore and
 * must be in a fixed list; otherwise the check ends in onError.
 */
package com.drasavia.android.ptm.base.update;

import bolts.Continuation;
import bolts.Task;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.R;
import com.drasavia.android.ptm.base.service.ApiClient;
import com.drasavia.android.ptm.base.notice.NoticeChecker;
import com.drasavia.components.ui.tabbar.IOSLikeTabBar;

import com.drasavia.android.ptm.base.AppUtils;

import java.util.Arrays;
import java.util.concurrent.Callable;

public class UpdateChecker {

    /**
     * Static, so it is shared by every checker in the process. Only the first available update
     * opens a dialog; later ones just increment the count.
     */
    public static int shownCount;

    private BaseActivity activity;
    private boolean notifyUser;
    private IOSLikeTabBar tabBar;

    public UpdateChecker(BaseActivity activity, boolean notifyUser, IOSLikeTabBar tabBar) {
        this.activity = activity;
        this.notifyUser = notifyUser;
        this.tabBar = tabBar;
    }

    public void check() {
        requestUpdate();
    }

    /**
     * Errors reach the user only when notifyUser is set, but the stack trace is always printed.
     */
    public void onError(Exception ex) {
        if (notifyUser) {
            activity.handleException(ex);
        }

        ex.printStackTrace();
    }

    public void onNoUpdate() {
        if (notifyUser) {
            activity.toast(R.string.no_version_updates);
        }
    }

    public void onUpdateAvailable(UpdateInfo info) {
        if (shownCount == 0) {
            UpdateDialog dlg = new UpdateDialog(activity, info, tabBar);
            dlg.show();
        }
        shownCount++;
    }

    private void requestUpdate() {
        Task.callInBackground(new Callable<UpdateInfo>() {
            @Override
            public UpdateInfo call() throws Exception {
                return fetchUpdateInfo();
            }

            public UpdateInfo fetchUpdateInfo() throws Exception {
                String channel = getChannel(AppUtils.getChannel(activity));
                // An unknown channel throws a plain Exception, which faults the task and is
                // reported through onError.
                String[] VALID_CHANNELS = {"debug", "cloud", "release", "bigCloud", "preview"};
                // 检查渠道名称是否合法
                if (!Arrays.asList(VALID_CHANNELS).contains(channel)) {
                    throw new Exception();
                }

                // 发送请求
                return ApiClient.create(activity).checkUpgrade(channel, 11);
            }
        }).continueWith(new Continuation<UpdateInfo, Task<Void>>() {
            @Override
            public Task<Void> then(Task<UpdateInfo> task) throws Exception {
                return handleResult(task);
            }

            // Runs on the UI thread because of UI_THREAD_EXECUTOR. When there is no update, notice
            // checking is switched on only if push notifications are enabled. Returning null
            // completes the continuation with no follow-up task.
            public Task<Void> handleResult(Task<UpdateInfo> task) throws Exception {
                if (!task.isFaulted()) {
                    UpdateInfo info = task.getResult();
                    if (info.getUpgradeType() == UpdateInfo.UpgradeType.NoUpdate) {
                        onNoUpdate();
                        if (AppDelegateProxy.from(activity).getPushNavigator().isNotificationEnabled(activity)) {
                            NoticeChecker.enabled = true;
                        }
                    } else {
                        onUpdateAvailable(info);
                    }
                } else {
                    onError(task.getError());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * "cloud_v2" becomes "cloud"; a name without an underscore is returned unchanged.
     */
    private String getChannel(String channel) {
        int pos = channel.indexOf('_');
        if (pos == -1) {
            return channel;
        }

        return channel.substring(0, pos);
    }
}
