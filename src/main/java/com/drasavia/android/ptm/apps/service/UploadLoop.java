/*
 * Defines a runnable upload loop and the checked exception it raises when one upload task fails;
 * the exception carries a numeric error code and, when known, the file record being processed.
 */
package com.drasavia.android.ptm.apps.service;

import com.drasavia.android.ptm.data.model.ChatMessage2;

public interface UploadLoop {

    void run();

    class UploadTaskException extends Exception {

        /**
         * Null when built with the reason-and-code constructor.
         */
        public final ChatMessage2 task;

        public final int errorCode;

        public UploadTaskException(String reason, ChatMessage2 task, int errorCode) {
            super(reason);
            this.task = task;
            this.errorCode = errorCode;
        }

        public UploadTaskException(String reason, int errorCode) {
            super(reason);
            this.errorCode = errorCode;
            this.task = null;
        }

        public UploadTaskException(final Throwable throwable, ChatMessage2 task, int errorCode) {
            super(throwable);
            this.task = task;
            this.errorCode = errorCode;
        }
    }

}
