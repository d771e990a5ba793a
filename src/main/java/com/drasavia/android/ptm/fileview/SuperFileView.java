/*
 * Displays a local document inside this view through a TbsReaderView. previewFile takes the file's
 * extension and asks the reader whether it can open that type. If it can, the reader gets the file
 * path and a cache directory; if not, the path goes to the listener's onUnsupportedFile. The
 * reader is created in the constructor and, if that failed, created again on each preview; when no
 * reader can be made, every file counts as unsupported. requestFilePath only asks the listener for
 * a file, and stopReader forwards onStop to the reader.
 */
package com.drasavia.android.ptm.fileview;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

public class SuperFileView extends FrameLayout implements TbsReaderView.ReaderCallback {
    private OnFilePathListener filePathListener;
    private Context context;
    private TbsReaderView readerView;

    public SuperFileView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // May be null when the SDK refuses; the view then starts empty and previewFile tries
        // again.
        readerView = createReaderView(context);
        if (readerView != null) {
            addView(readerView, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        this.context = context;
    }

    public SuperFileView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public void setOnGetFilePathListener(OnFilePathListener listener){
        this.filePathListener = listener;
    }

    /**
     * 显示文件
     */
    public void previewFile(File file){
        try {
            // Rejects a null file, or one whose path string is empty, and only logs it.
            if(file==null||TextUtils.isEmpty(file.toString())){
                Log.e("SuperFileView","文件路径无效！");
                return ;
            }

            // Passed to the reader as tempPath alongside filePath, and created here if it does not
            // exist yet.
            String bsReaderTemp =  Environment.getExternalStorageDirectory().getPath() + "/Zhike-Teacher/TbsCache/";

            File bsReaderTempFile = new File(bsReaderTemp);
            if (!bsReaderTempFile.exists()) {
                bsReaderTempFile.mkdir();
            }
            Bundle localBundle = new Bundle();

            localBundle.putString("filePath", file.toString());
            localBundle.putString("tempPath", bsReaderTemp);
            if(readerView==null){
                readerView = createReaderView(context);
            }
            // For example, /sdcard/report.pdf is offered as "pdf", and a path with no dot gives an
            // empty extension; a null reader makes the result false without calling preOpen.
            boolean result = readerView != null && readerView.preOpen(getFileExtension(file.toString()), false);

            if (result) {
                readerView.openFile(localBundle);
            }else{
                // With no listener set this call throws, and the catch below only logs it.
                filePathListener.onUnsupportedFile(file.getAbsolutePath());
            }
        } catch (Exception e) {
            Log.e("SuperFileView",e.getMessage());
        }
    }

    /**
     * 请求显示文件的路径
     */
    public void requestFilePath(){
        if(filePathListener!=null){
            filePathListener.onFilePathRequested(this);
        }
    }

    @Override
    public void onCallBackAction(Integer actionType, Object args, Object result) {
        Log.e("SuperFileView","****************************************************"+actionType);
    }

    public void stopReader(){
        if(readerView!=null){
            readerView.onStop();
        }
    }

    public interface OnFilePathListener{
        public void onFilePathRequested(SuperFileView superFileView);
        public void onUnsupportedFile(String filePath);
    }

    /**
     * Null where the SDK has no reader to give (it refuses with IllegalAccessError or a
     * RuntimeException); files are then offered to other apps.
     */
    private TbsReaderView createReaderView(Context context){
        try {
            return new TbsReaderView(context, this);
        } catch (IllegalAccessError | RuntimeException e) {
            Log.w("SuperFileView", "no document reader: " + e);
            return null;
        }
    }

    /**
     * Takes the text after the last dot in the whole path: "a/report.final.docx" gives "docx",
     * while "notes", an empty path or a trailing dot give "".
     */
    private String getFileExtension(String filePath) {
        String extension = "";
        try {
            if (TextUtils.isEmpty(filePath)) {
                Log.d("SuperFileView", "paramString---->null");
                return extension;
            }
            Log.d("SuperFileView", "paramString:" + filePath);
            int dot = filePath.lastIndexOf('.');
            if (dot <= -1) {
                Log.d("SuperFileView", "");
                return extension;
            }
            extension = filePath.substring(dot + 1);
            Log.d("SuperFileView", "paramString.substring(i + 1)------>" + extension);
        } catch (Exception e) {
            Log.e("SuperFileView", e.getMessage());
        }
        return extension;
    }
}
