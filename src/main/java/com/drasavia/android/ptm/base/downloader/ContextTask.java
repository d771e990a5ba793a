/*
 * Work that runs against an Android Context; DownloadService executes tasks of this type on its
 * worker thread.
 */
package com.drasavia.android.ptm.base.downloader;

import android.content.Context;

public interface ContextTask {
	public abstract void execute(Context ctx);
}
