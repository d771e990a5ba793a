/*
 * Backs DownloadManager's url-to-path cache with the app's DAO. save inserts a DownloadRecord
 * pairing url and path. findPath returns the stored path, or null when no record matches the url.
 */
package com.drasavia.android.ptm.base.downloader;

import android.content.Context;

import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.DownloadRecord;

public class DownloadCacheImpl implements com.drasavia.android.ptm.base.downloader.DownloadManager.DownloadCache {
	private final Context context;

	public DownloadCacheImpl(Context ctx) {
		this.context = ctx;
	}

	@Override
	public void save(String url, String path) {
		DaoFactory.getInstance(context).getDownloadCacheDao()
				.insert(new DownloadRecord(url, path));
	}

	@Override
	public String findPath(String url) {
		DownloadRecord cache = DaoFactory.getInstance(context).getDownloadCacheDao().findByUrl(url);
		if (cache != null) {
			return cache.getPath();
		}

		return null;
	}
}
