/*
 * Base fragment for previewing a file described by its arguments. initViews reads the url, name,
 * type, message id and expected size that createArguments stored, and loadFile then shows a
 * non-http path directly, reuses a local copy, or downloads the file in the background.
 * initAndLoad can run X5InitHelper first and retries on timeout. Subclasses supply displayFile for
 * the final path and onLoadFailed for errors. Download progress travels from the listener through
 * progressHandler to the percentage text. initViews must run before loadFile, since loadFile and
 * getLocalFile read the fields it fills, including fileType, which must be non-null.
 */
package com.drasavia.android.ptm.fileview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasavia.android.ptm.base.AppResourceIds;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.downloader.DownloadCacheImpl;
import com.drasavia.android.ptm.base.downloader.DownloadManager;
import com.drasavia.android.ptm.base.medias.picker.MediaPathProvider;
import com.drasavia.components.async.AsyncCallback;

import org.dxw.download.FileDownload;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;

/**
 * 文件预览基类
 */
public abstract class BaseFileViewerFragment extends BaseFragment
{
    //文件路径
    private String fileUrl;
    

    //文件名
    private String fileName;

    //下载到本地的路径，用于显示和删除文件
    private String localPath;

    //下载保存的目标路径
    private String downloadPath;

    /**
     * Expected size in bytes from the arguments; getLocalFile compares it with the length of the
     * local copy.
     */
    private long fileSize;

    /**
     * Set by the download callback: true after a download completes without error, false after one
     * fails.
     */
    private boolean downloadSucceeded = false;

    private RelativeLayout progressLayout;

    private TextView progressText;

    /**
     * Type name from the arguments; the value "other" stores local copies in the app's external
     * cache directory instead of the Files folder.
     */
    private String fileType;

    private long fileMsgId;



    /**
     * 创建参数
     */
    public static Bundle createArguments(String fileUrl, String fileName, String fileType, long fileMsgId, long fileSize)
    {
        // These keys must match the ones read in initViews; the message id uses "file_msg_id"
        // while the others use camelCase names.
        Bundle bundle = new Bundle();
        bundle.putString("fileUrl", fileUrl);
        bundle.putString("fileName", fileName);
        bundle.putString("fileType", fileType);
        bundle.putLong("file_msg_id", fileMsgId);
        bundle.putLong("fileSize",fileSize);
        return bundle;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public boolean interceptBackPress()
    {
        // Back closes the hosting activity outright, and returning true consumes the default back
        // handling.
        finishActivity();
        return true;
    }

    @Override
    protected void initViews(View view)
    {
        // The views are looked up here because hideDownloadProgress and progressHandler use these
        // fields. getArguments() must be non-null, so the fragment needs the bundle from
        // createArguments.
        progressLayout = (RelativeLayout) view.findViewById(AppResourceIds.id.rl_pro);
        progressText = (TextView) view.findViewById(AppResourceIds.id.tv_load_pro);

        fileUrl = getArguments().getString("fileUrl");
        //文件名称
        fileName = getArguments().getString("fileName");

        fileType = getArguments().getString("fileType");

        fileMsgId = getArguments().getLong("file_msg_id");

        fileSize = getArguments().getLong("fileSize");
    }
    

    /**
     * The no-arg Handler binds to the looper of the thread that constructs the fragment, so
     * onProgress can send percentages from the download thread and the text is set on that thread.
     * msg.obj holds the Integer percent, so 42 shows "42%".
     */
    private Handler progressHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            progressText.setText(msg.obj + "%");
        }
    };

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
    }

    protected String getFileUrl()
    {
        return fileUrl;
    }

    protected String getFileName()
    {
        return fileName;
    }

    /**
     * Reads the name straight from the arguments, so it works even before initViews has filled
     * fileName.
     */
    protected String getFileNameFromArguments()
    {
        return getArguments().getString("fileName");
    }

    /**
     * Receives an absolute local path after a cache hit or a finished download, or the raw fileUrl
     * when it contains no "http".
     */
    protected abstract void displayFile(String resultFilePath);

    /**
     * Called on download error after the error toast and before the partial file is deleted.
     */
    protected abstract void onLoadFailed();

    protected void hideDownloadProgress()
    {
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * 加载文件，先尝试从缓存查找，若没有缓存则下载文件
     */
    protected void loadFile()
    {
        //fileUrl为文件的下载路径
        final String fileUrl = getFileUrl();
        // Sanitized last path segment, used both for the local-copy lookup and for the download
        // target.
        final String fileName = getLocalFileName();

        // Any url containing "http" counts as remote; anything else goes to displayFile unchanged
        // as a local path.
        if (fileUrl.contains("http") || fileUrl.contains("https")) {
            // getLocalFile may first delete a copy that is too small, so exists() is true only for
            // a copy close enough to fileSize.
            File cacheFile = getLocalFile();
            if (cacheFile.exists()) {
                hideDownloadProgress();
                displayFile(cacheFile.getAbsolutePath());
            } else {
                final FileDownload.FileDownloadListener listener = new FileDownload.FileDownloadListener()
                {
                    @Override
                    public void onDownloading(FileDownload download, long bytesRead)
                    {
                    }

                    @Override
                    public void onComplete(FileDownload download, String url, boolean cached)
                    {
                    }

                    @Override
                    public void onProgress(long total, long current)
                    {
                        // Skips updates when the total is zero, which would divide by zero.
                        // Example: current 300 and total 1200 give 300*100/1200 = 25; multiplying
                        // first in long keeps the integer result exact.
                        if (total != 0) {
                            int percent = (int) (current * 100 / total);
                            Message message = new Message();
                            message.obj = percent;
                            progressHandler.sendMessage(message);
                        }
                    }
                };

                // Runs off the UI thread through runAsync and reads downloadPath when it runs; the
                // field is assigned below, before runAsync is called.
                Callable<String> downloadCallable = new Callable<String>()
                {
                    @Override
                    public String call() throws Exception
                    {
                        DownloadCacheImpl downloadCache = new DownloadCacheImpl(getContext());
                        return new DownloadManager(downloadCache).downloadWithListener(fileUrl, downloadPath, listener);
                    }
                };
                AsyncCallback<String> loadFileCallback = new AsyncCallback<String>()
                {
                    @Override
                    public void onResult(String result, Exception error)
                    {
                        // localPath is set even on failure so that deletePartialDownload knows
                        // which file to remove.
                        localPath = downloadPath;

                        if (error != null) {
                            showErrorToast(AppResourceIds.string.save_failed);
                            onLoadFailed();
                            deletePartialDownload();
                            downloadSucceeded = false;
                            Log.i("BaseFileViewerFragment:", "下载失败");
                        } else {
                            hideDownloadProgress();
                            displayFile(localPath);
                            downloadSucceeded = true;
                            Log.i("BaseFileViewerFragment:", "下载成功");
                        }

                    }
                };

                // The target is computed after the callbacks are built but before runAsync starts
                // the callable. For type "other" it is replaced by a file in the external cache
                // dir, the same directory getLocalFile checks for that type.
                downloadPath = new MediaPathProvider().ensureDirAndPath("Zhike-Teacher/Files/",fileName);
                //其他类型的文件保存到缓存目录
                if(fileType.equals("other")){
                    downloadPath = getContext().getExternalCacheDir().getAbsolutePath() + "/" +fileName;
                }
                getLoadingHelper().runAsync(downloadCallable, loadFileCallback);
            }

        } else {
            hideDownloadProgress();
            displayFile(fileUrl);
        }
    }

    /**
     * 首先初始化X5Core，然后加载文件
     */
    protected void initAndLoad(boolean init)
    {

        // With init true, a progress indicator shows while X5InitHelper.init runs on a background
        // thread; on success the UI thread hides it and calls loadFile. On TimeoutException a
        // dialog offers retry, which repeats initAndLoad(true), or cancel, which finishes the
        // activity. With false, loadFile runs directly.
        if (init) {
            showProgress();
            runInBackground2(new Runnable()
            {
                @Override
                public void run()
                {
                    X5InitHelper initX5Helper = new X5InitHelper();
                    try {
                        initX5Helper.init(getContext());
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                hideProgress();
                                loadFile();
                            }
                        });
                    } catch (TimeoutException ex) {
                        ex.printStackTrace();
                        // The dialog is posted instead of built here because this code runs on the
                        // background thread.
                        getLoadingHelper().post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                hideProgress();
                                new AlertDialog.Builder(getContext())
                                        .setMessage(getString(AppResourceIds.string.init_x5_core_timeout))
                                        .setPositiveButton(getString(AppResourceIds.string.retry),
                                                new DialogInterface.OnClickListener()
                                                {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which)
                                                    {
                                                        initAndLoad(true);
                                                    }
                                                })
                                        .setNegativeButton(getString(AppResourceIds.string.cancel),
                                                new DialogInterface.OnClickListener()
                                                {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which)
                                                    {
                                                        finishActivity();
                                                    }
                                                }).show();
                            }
                        });
                    }
                }
            });
        } else {
            loadFile();
        }


    }


    /**
     * 查找本地文件，若本地文件比实际文件小50字节以上则删除该文件
     */
    protected File getLocalFile()
    {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/Zhike-Teacher/Files/";

        //其他类型的文件位于缓存目录
        if(fileType.equals("other")){
            path = getContext().getExternalCacheDir().getAbsolutePath() + "/";
        }
        File file = new File(path + getLocalFileName());

        //判断文件是否存在，是否相同(大小实际文件小于接口返回大小)
        if (file.exists() && fileSize - file.length() > 50) {

            file.delete();
        }
        // The returned file may not exist, so callers check exists().
        return file;
    }


    /**
     * 本地保存使用的文件名，只保留最后一级名称
     */
    private String getLocalFileName()
    {
        // new File(name).getName() drops any directory parts, so "a/b/report.pdf" becomes
        // "report.pdf". "." and ".." become "_" and "__" so the name cannot point at a directory.
        // A null name stays null.
        String name = getFileName();
        if (name == null) {
            return null;
        }
        name = new File(name).getName();
        if (".".equals(name) || "..".equals(name)) {
            name = name.replace('.', '_');
        }
        return name;
    }

    private void deletePartialDownload()
    {
        // Nothing is deleted when no download path was recorded.
        if (TextUtils.isEmpty(localPath)) {
            return;
        }
        File file = new File(localPath);
        if (file.exists()) {
            file.delete();
        }
    }


}
