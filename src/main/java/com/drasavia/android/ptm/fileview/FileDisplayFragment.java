/*
 * Shows a file in a SuperFileView and offers a fallback for files the view cannot render.
 * initViews registers a listener and immediately calls requestFilePath. The view's
 * onFilePathRequested starts initAndLoad(true), which ends in displayFile previewing the file,
 * while onUnsupportedFile records the path and shows a panel to open it elsewhere. Tapping that
 * panel either installs an APK, asking for the unknown-sources permission on Android O and later
 * and resuming in handleActivityResult, or shows an ACTION_VIEW chooser. filePath is assigned only
 * in onUnsupportedFile, so both fallback actions rely on that callback having run first.
 */
package com.drasavia.android.ptm.fileview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.drasavia.android.ptm.base.AppResourceIds;
import com.drasavia.android.ptm.base.BackTitleBar;
import com.drasavia.android.ptm.base.FileUtils;
import com.drasavia.android.ptm.base.widget.ThrottledClickListener;

import org.dxw.android.util.IntentUtils;

import java.io.File;

/**
 * 使用X5内核显示文件
 */
public class FileDisplayFragment extends BaseFileViewerFragment
{

    private SuperFileView superFileView;
    private RelativeLayout openOtherLayout;
    private TextView fileNameText;
    private TextView chooseOtherText;
    /**
     * Path the viewer reported as unsupported; used by the install and open-with actions.
     */
    private String filePath;


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {


        super.onActivityCreated(savedInstanceState);
        refreshTitleBar();
    }

    //安装未知应用权限的回调
    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 matches requestInstallPermission; the install runs only on RESULT_OK
        // when the permission is now granted, and the method returns true in every case.
        boolean result = true;
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                boolean canInstall = getBaseActivity().getPackageManager().canRequestPackageInstalls();
                if (canInstall) {
                    openFileWithProvider();
                }
            }

        }
        return result;
    }

    @Override
    public int getLayoutId()
    {
        return AppResourceIds.layout.fragment_file_display;
    }

    @Override
    public void initViews(View view)
    {
        // super runs first so the arguments are read before requestFilePath triggers loading.
        super.initViews(view);

        superFileView = (SuperFileView) view.findViewById(AppResourceIds.id.mSuperFileView);
        openOtherLayout = (RelativeLayout) view.findViewById(AppResourceIds.id.rl_open_other_file);
        fileNameText = (TextView) view.findViewById(AppResourceIds.id.tv_file_name);
        chooseOtherText = (TextView) view.findViewById(AppResourceIds.id.tv_choose_other);
        // The same button installs or opens the file with another app, depending on whether
        // FileUtils.isApk accepts filePath.
        chooseOtherText.setOnClickListener(new ThrottledClickListener()
        {
            @Override
            public void onSafeClick(View v)
            {
                if(FileUtils.isApk(filePath)){
                    installApk();
                }else {
                    openWithOtherApps();
                }
            }
        });
        superFileView.setOnGetFilePathListener(new SuperFileView.OnFilePathListener()
        {
                    @Override
                    public void onFilePathRequested(SuperFileView view)
                    {
                        initAndLoad(true);
                        // Loading starts and the fallback panel is hidden.
                        openOtherLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onUnsupportedFile(String path)
                    {
                        // The title is cleared for the fallback panel; the cast assumes
                        // getTitleBar2 returns a BackTitleBar.
                        BackTitleBar titleBar = (BackTitleBar)getTitleBar2();
                        titleBar.setTitle("");
                        refreshTitleBar();
                        // The button text switches to the install label only for APKs; otherwise
                        // it keeps the text from the layout.
                        if(FileUtils.isApk(path)){
                            chooseOtherText.setText(getString(AppResourceIds.string.install));
                        }
                        filePath = path;
                        fileNameText.setText((new File(path)).getName());
                        openOtherLayout.setVisibility(View.VISIBLE);
                    }
                }

        );
        superFileView.requestFilePath();
    }

    @Override
    protected void displayFile(String resultFilePath)
    {
        // An empty path gives an error toast instead of a preview.
        if (TextUtils.isEmpty(resultFilePath)) {
            showToast(getString(AppResourceIds.string.file_open_error));
        } else {
            superFileView.setVisibility(View.VISIBLE);
            superFileView.previewFile(new File(resultFilePath));
        }

    }

    @Override
    protected void onLoadFailed()
    {
        hideDownloadProgress();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (superFileView != null) {
            // The null check covers a destroy that happens before initViews ran.
            superFileView.stopReader();
        }

    }

    private void installApk()
    {
        // From Android O, installing needs the per-app unknown-sources permission; older versions
        // install directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            boolean canInstall = getBaseActivity().getPackageManager().canRequestPackageInstalls();
            if (canInstall) {
                openFileWithProvider();
            } else {
                //请求安装未知应用来源的权限
                requestInstallPermission();
            }
        } else {
            openFileWithProvider();
        }
    }

    private void requestInstallPermission(){
        // Opens the unknown-sources settings page for this package; the result comes back to
        // handleActivityResult with code 100.
        Uri packageUri = Uri.parse("package:" + getContext().getApplicationContext().getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        startActivityForResult(intent, 100);
    }

    private void openFileWithProvider(){
        Intent intent = null;
        try {
            // The authority is the package name plus ".fileProvider", which must match the
            // FileProvider declared in the manifest. Any failure is only logged.
            intent = IntentUtils.createInstallIntent(getContext(),getContext().getApplicationContext().getPackageName() + ".fileProvider", filePath);
            startActivity(intent);
        } catch (Exception e) {
            Log.e("FileDisplayFragment", e.getMessage());
        }
    }

    private void openWithOtherApps(){
        File file = new File(filePath);
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".fileProvider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The MIME type comes from MimeTypeUtils for the path; if no app can handle it, a
            // toast is shown instead of a crash.
            intent.setDataAndType(fileUri, MimeTypeUtils.getMimeType(filePath));
            startActivity(Intent.createChooser(intent, getString(AppResourceIds.string.choose_other_apps)));

        } catch (ActivityNotFoundException e) {
            showToast(AppResourceIds.string.not_open_file);
            Log.e("FileDisplayFragment", e.getMessage());
        }
    }

}
