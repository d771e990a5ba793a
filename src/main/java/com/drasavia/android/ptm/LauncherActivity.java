/*
 * The app's entry screen. It asks for storage and phone-state permissions before doing anything
 * else. Once all are granted, it syncs media and resets the IM session status in the background,
 * then launchApp navigates and starts a FlashScreenTask download. If any permission is denied, a
 * dialog offers the app settings or leaving the app. permissionResultReceived links the callback
 * to onRestart: coming back after a result, for instance from settings, asks again once.
 * navigateNext shows the splash only when the splash preferences are set and the image file
 * already exists. Otherwise it goes straight to home or login, and it always finishes this
 * activity.
 */
package com.drasavia.android.ptm;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.AppUtils.FileUtils2;
import com.drasavia.android.ptm.base.AppUtils.LoginNavigator;
import com.drasavia.android.ptm.base.AppUtils.PreferenceHelper;
import com.drasavia.android.ptm.base.AsyncCaller;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.downloader.DownloadService;
import com.drasavia.android.ptm.base.downloader.FlashScreenTask;
import com.drasavia.android.ptm.base.medias.MediaSyncer;
import com.drasavia.android.ptm.base.update.UpdateChecker;
import com.drasavia.android.ptm.base.widget.dialog.CommonDialog;
import com.drasavia.android.ptm.im.session.ImEngine;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.LoginFragment;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.zhixuezhen.app.teacher.R;

import java.io.File;
import java.util.concurrent.Callable;

import org.dxw.android.utils.PermissionHelper;

public class LauncherActivity extends BaseActivity {

    private CommonDialog permissionDialog;
    /**
     * Set by every permission callback and cleared after the re-check in onRestart, so a restart
     * with no result in between does not ask again.
     */
    boolean permissionResultReceived = false;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onLayoutInflated(View layout) {
        super.onLayoutInflated(layout);
        checkPermissions();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (permissionResultReceived) {
            checkPermissions();
            permissionResultReceived = false;
        }
    }

    private void initAndCheck() {
        AsyncCaller asyncCaller = new AsyncCaller();
        asyncCaller.execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return initInBackground();
            }

            public Void initInBackground() {
                MediaSyncer mediaSyncer = new MediaSyncer(LauncherActivity.this);
                mediaSyncer.syncAllMedia();
                ImEngine.getInstance(LauncherActivity.this).resetSessionStatus();
                return null;
            }
        }, new AsyncCallback<Void>() {
            @Override
            public void onComplete(Void result, Exception e) {
                // The exception is ignored, so navigation goes ahead even when the media sync or
                // IM reset failed.
                launchApp();
            }
        });
    }

    private void checkPermissions() {
        requestPermissions(new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        }, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionRequestResults(int requestCode, String[] permissions, int[] results, boolean isAllGranted) {
                permissionResultReceived = true;
                if (isAllGranted) {
                    initAndCheck();
                } else {
                    showPermissionDeniedDialog();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed whenever the screen pauses, including when settings open.
        // onRestart then asks again, and a new dialog appears if permission is still missing.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
    }

    private void showPermissionDeniedDialog() {
        permissionDialog = new CommonDialog(LauncherActivity.this);
        permissionDialog.show();
        permissionDialog.setTitle(getResources().getString(R.string.need_permissions))
                .setConfirmText(getResources().getString(R.string.goto_setting))
                .setConfirmListener(new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        LoginNavigator.openAppSettings(LauncherActivity.this);
                        dialog.dismiss();
                    }
                })
                .setCancelListener(new CommonDialog.CancelListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        // Cancelling closes the launcher without initialising or navigating.
                        finish();
                    }
                });
    }

    private void launchApp() {
        navigateNext();
        // The static counter is reset on every launch, before the download starts.
        UpdateChecker.shownCount = 0;
        DownloadService.startDownload(this, new FlashScreenTask());
    }

    private void navigateNext() {
        // The splash needs both the show flag and a non-empty URL. The local path is external
        // storage plus "/Zhike-Teacher/Photos/" plus the file name that FileUtils2.getFileName
        // takes from the URL.
        String flash_screen_pic_url = PreferenceHelper.getInstance(this).getString("key_flash_screen_pic_url");
        boolean isHaveFlashScreen = PreferenceHelper.getInstance(this).getBoolean("key_flash_screen_is_show", false);
        if (!isHaveFlashScreen || TextUtils.isEmpty(flash_screen_pic_url)) {
            openMainOrLogin();
        } else {
            String photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Zhike-Teacher/Photos/"
                    + FileUtils2.getFileName(flash_screen_pic_url);
            File file = new File(photoPath);
            // When the image hasn't been saved locally yet, the splash is skipped rather than
            // shown empty.
            if (file.exists()) {
                Intent start = new Intent(this, HomeFlashScreenActivity.class);
                start.putExtra("picUrl", photoPath);
                startActivity(start);
            } else {
                openMainOrLogin();
            }
        }
        // The launcher finishes in every branch so it doesn't stay in the back stack, and it fades
        // out.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Makes the same choice as HomeFlashScreenActivity.openNextScreen but doesn't finish;
     * navigateNext finishes afterwards.
     */
    private void openMainOrLogin() {
        if (AccountPrefs.isLoggedIn(this)) {
            startActivity(AppDelegateProxy.from(this).getIntentProvider().getHomeIntent(this));
        } else {
            ShellActivity.start(new ShellActivity.Config(this).setFragment(LoginFragment.class));
        }
    }
}
