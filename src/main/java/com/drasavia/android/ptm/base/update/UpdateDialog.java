/*
 * A full-screen dialog that shows a new version's title and description and lets the user skip it
 * or download and install the APK. "Update now" hides both buttons, shows the progress bar and
 * starts a background download into the external cache dir. The Downloader reports progress and
 * completion through this class's listener methods. A forced upgrade hides the skip button and
 * blocks cancelling, and after a successful download it closes the activity unless an
 * ApkReadyListener is set.
 */
package com.drasavia.android.ptm.base.update;

import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.R;
import com.drasavia.android.ptm.base.notice.NoticeChecker;
import com.drasavia.components.ui.tabbar.IOSLikeTabBar;
import com.drasavia.uibase.toast.PtmToaster;

import java.util.concurrent.Callable;

import com.drasavia.android.ptm.base.AppUtils;
import org.dxw.download.Downloader;
import org.dxw.download.Response;

public class UpdateDialog extends FullScreenDialog implements Downloader.Listener {
    private UpdateInfo info;
    private ProgressBar progressBar;
    private Downloader downloader;
    private ApkReadyListener apkReadyListener;
    private TextView titleView, hintView, downloadingView;
    private View ignoreButton;
    /**
     * Created with the constructing thread's looper, so progress posted from the download thread
     * is applied there; arg1 carries the percentage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressBar.setProgress(msg.arg1);
        }
    };
    private BaseActivity activity;
    private IOSLikeTabBar tabBar;

    public UpdateDialog(BaseActivity activity, UpdateInfo info, IOSLikeTabBar tabBar) {
        super(activity);
        this.activity = activity;
        this.info = info;
        this.tabBar = tabBar;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onShown() {
        super.onShown();
        // Done here rather than at creation because the ignore button exists only after
        // createContentView has run.
        if (info.getUpgradeType() == UpdateInfo.UpgradeType.Force) {
            ignoreButton.setVisibility(View.GONE);
            setCancelable(false);
        }
    }

    @Override
    protected View createContentView() {
        View view = View.inflate(getActivity(), R.layout.layout_new_version_dialog, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        ignoreButton = view.findViewById(R.id.btn_ignore);
        titleView = (TextView) view.findViewById(R.id.tv_version_title);
        hintView = (TextView) view.findViewById(R.id.tv_version_hint);
        downloadingView = (TextView) view.findViewById(R.id.tv_downloading);
        view.findViewById(R.id.btn_ignore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping closes the dialog and, like the no-update path in UpdateChecker, starts
                // notice checking only when push notifications are enabled.
                cancelAll();
                if (AppDelegateProxy.from(activity).getPushNavigator().isNotificationEnabled(activity)) {
                    NoticeChecker.enabled = true;
                    new NoticeChecker(activity, tabBar).start();
                }
            }
        });
        view.findViewById(R.id.btn_update_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are hidden so the user can neither start a second download nor skip
                // once downloading has begun.
                v.setVisibility(View.GONE);
                ignoreButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                downloadingView.setVisibility(View.VISIBLE);
                startDownload();
            }
        });

        String title = String.format(getActivity().getString(R.string.new_version_str), info.getVersionName());
        titleView.setText(title);
        hintView.setText(info.getDescription());
        hintView.setMovementMethod(ScrollingMovementMethod.getInstance());
        return view;
    }

    @Override
    protected RelativeLayout.LayoutParams createLayoutParams(View content) {
        // The content is hidden before the base class computes its layout.
        content.setVisibility(View.INVISIBLE);
        return super.createLayoutParams(content);
    }

    /**
     * Makes the dialog non-cancelable for the rest of its life. A null download response is turned
     * into an exception so the UI-thread continuation shows a failure toast and closes the dialog.
     * A successful download is handled in onComplete, not here.
     */
    private void startDownload() {
        setCancelable(false);
        downloader = new Downloader(info.getDownloadUrl(), getApkPath(), this);
        Task.callInBackground(new Callable<Response>() {
            @Override
            public Response call() throws Exception {
                Response resp = downloader.download();
                if (resp != null) {
                    return resp;
                }

                throw new Exception("No response from server while download apk");
            }
        }).continueWithTask(new Continuation<Response, Task<Void>>() {
            @Override
            public Task<Void> then(Task<Response> task) throws Exception {
                return handleResult(task);
            }

            public Task<Void> handleResult(Task<Response> task) throws Exception {
                if (task.isFaulted()) {
                    task.getError().printStackTrace();
                    new PtmToaster(getActivity()).errorToast(R.string.download_new_version_failed);
                    cancelAll();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, createTask());
    }

    private String getApkPath() {
        // The file is named after the version, e.g. version "2.3.1" is saved as 2.3.1.apk in the
        // external cache dir, so the same version always maps to the same file.
        return getActivity().getExternalCacheDir().getAbsolutePath() + "/" + info.getVersionName() + ".apk";
    }

    public boolean isCancelOnTouchOutside() {
        return false;
    }

    @Override
    public void onStart(Downloader downloader, long totalSize) {

    }

    @Override
    public void onProgress(long totalSize, long downloadedSize) {
        Message msg = handler.obtainMessage(0);
        // Converted in float to avoid integer division, e.g. 512 of 2048 bytes gives 25.
        msg.arg1 = (int) ((float) downloadedSize / (float) totalSize * 100);
        handler.sendMessage(msg);
    }

    @Override
    public void onComplete(final Downloader downloader, final String apkPath, final boolean success) {
        // Posted to a view so the dialog and install steps run on the UI thread rather than the
        // download thread.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                cancelAll();

                if (success) {
                    // The install uses the file provider authority "<package name>.fileProvider".
                    AppUtils.installApk(getActivity(), getActivity().getApplicationContext().getPackageName() + ".fileProvider", apkPath);

                    if (apkReadyListener != null) {
                        apkReadyListener.onApkReady(apkPath);
                    } else {
                        if (info.getUpgradeType() == UpdateInfo.UpgradeType.Force) {
                            getActivity().finish();
                        }
                    }
                } else {
                    // The dialog is already dismissed by cancelAll above, so only the toast
                    // remains.
                    new PtmToaster(getActivity()).errorToast(R.string.download_new_version_failed);
                }
            }
        });
    }

    /**
     * Called with the APK path after a successful download; when set, it replaces the
     * forced-upgrade finish of the activity.
     */
    public interface ApkReadyListener {
        void onApkReady(String filePath);
    }
}
