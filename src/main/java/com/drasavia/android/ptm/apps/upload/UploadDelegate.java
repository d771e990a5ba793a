/*
 * Declares the execute entry point for upload work and the exception the upload code throws. The
 * exception can carry the FileRecord it concerns, so a catcher can act on that file; the
 * message-only constructor leaves it null.
 */
package com.drasavia.android.ptm.apps.upload;

import com.drasavia.android.ptm.database.model.FileRecord;

public interface UploadDelegate {
    void execute();

    class UploadException extends Exception {
        public final FileRecord task;

        public UploadException(Throwable cause, FileRecord task) {
            super(cause);
            this.task = task;
        }

        public UploadException(String message) {
            super(message);
            this.task = null;
        }

        public UploadException(String message, FileRecord task) {
            super(message);
            this.task = task;
        }
    }
}
