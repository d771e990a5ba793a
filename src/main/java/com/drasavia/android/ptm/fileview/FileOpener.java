/*
 * Checks a file reference and starts a ShellActivity hosting the matching viewer fragment. open
 * rejects an empty url and picks a request object by the numeric fileType. That object builds the
 * argument bundle through BaseFileViewerFragment.createArguments, turning the type number into a
 * name with FileTypes.nameOf. Type 9 opens Mp3FileViewerFragment with a title from a string
 * resource; every other type opens FileDisplayFragment titled with the file name.
 */
package com.drasavia.android.ptm.fileview;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.drasavia.android.ptm.base.AppResourceIds;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.ShellActivity;

/**
 * 打开文件
 */
public class FileOpener {

    /**
     * Checked exception without a message, thrown when the url is empty or no request object is
     * created.
     */
    public static class FileOpenException extends Exception {

    }

    public static void open(BaseActivity activity, String fileUrl, String fileName, int fileType,
            long fileMsgId, long size) throws FileOpenException {
        if (TextUtils.isEmpty(fileUrl)) {
            throw new FileOpenException();
        }
        FileOpenRequest opener = createOpener(fileUrl, fileName, fileType, fileMsgId, size);
        if (opener == null) {
            throw new FileOpenException();
        }
        opener.launch(activity);
    }

    private static FileOpenRequest createOpener(String fileUrl, String fileName, int fileType, long fileMsgId,
            long size) {
        // Type 9 takes the MP3 path; all other values fall through to the generic request.
        if (fileType == 9) {
            Log.i("file:", "打开MP3");
            return new Mp3FileOpener(fileUrl, fileName, fileType, fileMsgId, size);
        } else {
            return new FileOpenRequest(fileUrl, fileName, fileType, fileMsgId, size);
        }
    }

    private static class FileOpenRequest {

        private String filePath;
        private String fileName;
        private int fileType;
        private long fileMsgId;
        private long fileSize;

        public FileOpenRequest(String fileUrl, String fileName, int fileType, long fileMsgId, long fileSize) {

            // The url is stored as filePath and passed on as the fragment's fileUrl argument.
            this.filePath = fileUrl;
            this.fileName = fileName;
            this.fileType = fileType;
            this.fileMsgId = fileMsgId;
            this.fileSize = fileSize;
        }

        protected void launch(BaseActivity activity) {
            Bundle bundle = buildArguments();
            // The title shown is the file name itself.
            ShellActivity.start(new ShellActivity.Config(activity).setFragment(getFragmentClass()).setTitle(fileName)
                    .setArguments(bundle));
        }

        protected Bundle buildArguments() {
            // FileTypes.nameOf turns the int into the fileType string that BaseFileViewerFragment
            // compares with "other".
            return BaseFileViewerFragment
                    .createArguments(filePath, fileName, FileTypes.nameOf(fileType), fileMsgId, fileSize);
        }

        /**
         * Subclasses override this to choose the hosted fragment while launch and buildArguments
         * stay shared.
         */
        protected Class<? extends BaseFileViewerFragment> getFragmentClass() {
            return FileDisplayFragment.class;
        }
    }


    private static class Mp3FileOpener extends FileOpenRequest {

        public Mp3FileOpener(String fileUrl, String fileName, int fileType, long fileMsgId, long fileSize) {
            super(fileUrl, fileName, fileType, fileMsgId, fileSize);
        }

        @Override
        protected void launch(BaseActivity activity) {

            // Same arguments as the base request, but the title comes from a fixed resource
            // instead of the file name.
            ShellActivity.start(new ShellActivity.Config(activity).setFragment(getFragmentClass())
                    .setTitle(activity.getString(AppResourceIds.string.title_view_mp3_file))
                    .setArguments(buildArguments()));
        }

        @Override
        protected Class<? extends BaseFileViewerFragment> getFragmentClass() {
            return Mp3FileViewerFragment.class;
        }

    }


}
