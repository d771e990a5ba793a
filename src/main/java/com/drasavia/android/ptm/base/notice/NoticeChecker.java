package com.drasavia.android.ptm.base.notice;

import android.text.TextUtils;

import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.api.BusinessApi;
import com.drasavia.android.ptm.base.widget.dialog.SingleButtonDialog;
import com.drasavia.components.ui.tabbar.IOSLikeTabBar;

import org.json.JSONObject;

/**
 * Shows the start-up notice of the server once it is enabled: after the update check found
 * nothing to install, or after the update dialog was closed. Each enable shows it at most once.
 */
public class NoticeChecker {

    public static volatile boolean enabled;

    private final BaseActivity activity;
    private final IOSLikeTabBar tabBar;

    public NoticeChecker(BaseActivity activity, IOSLikeTabBar tabBar) {
        this.activity = activity;
        this.tabBar = tabBar;
    }

    /**
     * Fetches the notice in the background and shows it when it has content ("title",
     * "content"). Errors are only logged; a notice is not worth an error message.
     */
    public void start() {
        if (!enabled) {
            return;
        }
        enabled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject notice = new BusinessApi().getStartupNotice();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            show(notice);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "notice-checker").start();
    }

    private void show(JSONObject notice) {
        String content = notice.optString("content");
        if (TextUtils.isEmpty(content) || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        SingleButtonDialog dialog = new SingleButtonDialog(activity);
        dialog.show();
        dialog.setTitle(notice.optString("title"));
        dialog.setMessage(content);
    }
}
